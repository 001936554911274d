package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAlarmBean extends DataBaseBean {
    public int interval = 0;//间隔
    public int sleeptimes = 0;//休眠次数
    public int sleeptype = 0;//休眠类型
    public int skip_holiday = 0;//是否跳过节假日
    public String cover = "";

    @Override
    public String getDataStr() {
        // Values are stored as JSON numbers, the cover as text, and json2DataBean reads back the same five keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interval", this.interval);
            jsonObject.put("sleeptimes", this.sleeptimes);
            jsonObject.put("sleeptype", this.sleeptype);
            jsonObject.put("skip_holiday", this.skip_holiday);
            jsonObject.put("cover", this.cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                this.interval = json.optInt("interval");
                this.sleeptimes = json.optInt("sleeptimes");
                this.sleeptype = json.optInt("sleeptype");
                this.skip_holiday = json.optInt("skip_holiday");
                this.cover = json.optString("cover");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
