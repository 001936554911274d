/*
 * Stores one string field under a single JSON key and reads it back; null or empty input leaves
 * times unchanged, and malformed JSON is logged and ignored.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一天多次提醒的数据：times为逗号分隔的提醒时刻（距0点的分钟数）。
 */
public class DataMoreTimesBean extends DataBaseBean {
    public String times = "";

    @Override
    public String getDataStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void json2DataBean(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                // optString yields an empty string when the key is absent, clearing any earlier
                // times.
                this.times = new JSONObject(dataStr).optString("times");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
