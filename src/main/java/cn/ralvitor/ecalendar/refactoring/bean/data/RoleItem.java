/*
 * Holds a birthday's text-greeting settings and converts them to a JSON object and back from JSON
 * text, under the keys phone, sign and relation.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日的短信祝福设置：对方电话、落款、与对方的关系（从1开始，0为未选）
 */
public class RoleItem {
    public String phone = "";
    public String sign = "";//落款
    public int relation = 0;

    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", this.phone);
            jsonObject.put("sign", this.sign);
            jsonObject.put("relation", this.relation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void json2DataBean(String jsonString) {
        // Null or empty text changes nothing, and unparsable text leaves all three fields as they
        // were.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.phone = json.optString("phone");
                this.sign = json.optString("sign");
                // A missing relation reads as 0, the unselected value.
                this.relation = json.optInt("relation");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
