package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Message;

import java.util.Hashtable;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.api.AlmanacApi;

/**
 * Fetches almanac data for the given URL. Only a result with status 1000 is posted, as message
 * 102. Failures post nothing.
 */
class NetAlmanacThread extends Thread {
    final AlmanacView owner;
    final String url;

    NetAlmanacThread(AlmanacView almanacView, String apiUrl) {
        this.owner = almanacView;
        this.url = apiUrl;
    }

    @Override
    public void run() {
        AlmanacApi api = new AlmanacApi(this.owner.activity);
        // Without a birthday, params stays null and the request is made with null.
        Hashtable<String, String> params = null;
        try {
            if (this.owner.hasBirthday) {
                params = new Hashtable<>();
                params.put("name", this.owner.birthdayName);
                params.put("sex", "" + this.owner.birthdayValue);
                // Date and time are sent in one field, joined by a single space.
                params.put("birthday", this.owner.birthdayDate + " " + this.owner.birthdayTime);
                // li is always sent as "0".
                params.put("li", "0");
            }
            AlmanacDay day = api.requestAlmanac(this.url, params);
            if (day != null && day.status == 1000) {
                Message msg = this.owner.handler.obtainMessage();
                msg.what = 102;
                msg.obj = day;
                this.owner.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
