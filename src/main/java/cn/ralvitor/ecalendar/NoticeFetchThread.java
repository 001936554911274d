package cn.ralvitor.ecalendar;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches random notices into the pending card's section, then sends message 8.
 */
class NoticeFetchThread extends Thread {
    final LifeDayListView owner;

    NoticeFetchThread(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, String> params = new Hashtable<>();
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // The signature is computed over the common params only and is added after them.
            params.put("app_sign", AppUtils.buildSign(params));
            String response = NetworkUtils.getInstance().getRequest(ApiUrls.randomReminderUrl, params);
            if (TextUtils.isEmpty(response)) {
                return;
            } else {
                JSONObject jsObj = new JSONObject(response);
                if (jsObj.optInt("status") != 1000) {
                    return;
                } else {
                    JSONObject data = jsObj.optJSONObject("data");
                    if (data == null) {
                        return;
                    } else {
                        JSONArray list = data.optJSONArray("list");
                        if (list == null || list.length() <= 0) {
                            return;
                        }
                        // Old notices are cleared only after a non-empty list has arrived, so a
                        // failed or empty response keeps the previous ones. pendingCard must carry
                        // a LifeSection tag.
                        LifeSection section = (LifeSection) owner.pendingCard.tag;
                        section.notices.clear();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.optJSONObject(i);
                            PubNotice notice = new PubNotice();
                            notice.parseJson(obj);
                            section.notices.add(notice);
                        }
                        Message msg = Message.obtain();
                        msg.what = 8;
                        owner.handler.sendMessage(msg);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
