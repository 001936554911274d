/*
 * Holds one person notified by a record and converts it to a JSON object and back from JSON text.
 * getDataJSONObject().toString() gives the form json2DataBean reads, under the keys name, icon,
 * email, phone and uid.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录的通知人/联系人
 */
public class PeopleItem {
    public String name = "";//姓名
    public String icon = "";//头像，本地联系人为联系人id
    public String email = "";
    public String phone = "";
    public long uid = 0;//用户id

    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("icon", this.icon);
            jsonObject.put("email", this.email);
            jsonObject.put("phone", this.phone);
            jsonObject.put("uid", this.uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void json2DataBean(String jsonString) {
        // Empty text changes nothing, unparsable text leaves every field as it was, and any
        // missing key becomes "" or 0.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.name = json.optString("name");
                this.icon = json.optString("icon");
                this.email = json.optString("email");
                this.phone = json.optString("phone");
                this.uid = json.optLong("uid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
