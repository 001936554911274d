/*
 * Holds where a record came from and converts it to a JSON object and back from JSON text. All
 * seven fields are strings, written and read under their own field names, so
 * getDataJSONObject().toString() read back by json2DataBean gives the same values.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录的来源引用（由生活/资讯内容添加的提醒）
 */
public class ReferItem {
    public String name = "";//标题
    public String url = "";//详情链接
    public String picurl = "";//图片
    public String postid = "";//帖子id
    public String ref_type = "";
    public String ref_user_id = "";
    public String ref_data_id = "";

    /**
     * A new object is built on each call, so changing it does not change this bean.
     */
    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("url", this.url);
            jsonObject.put("picurl", this.picurl);
            jsonObject.put("postid", this.postid);
            jsonObject.put("ref_type", this.ref_type);
            jsonObject.put("ref_user_id", this.ref_user_id);
            jsonObject.put("ref_data_id", this.ref_data_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void json2DataBean(String jsonString) {
        // Null or empty text changes nothing, a key absent from the text becomes "", and
        // unparsable text leaves all seven fields unchanged.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.name = json.optString("name");
                this.url = json.optString("url");
                this.picurl = json.optString("picurl");
                this.postid = json.optString("postid");
                this.ref_type = json.optString("ref_type");
                this.ref_user_id = json.optString("ref_user_id");
                this.ref_data_id = json.optString("ref_data_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
