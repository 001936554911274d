package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录的媒体数据（图片、语音、附件）
 */
public class MediaItem {
    public String path = "";//本地路径/服务器链接
    public String text = "";//描述
    public String size = "";//大小
    public String media_id = "";//服务器上媒体id
    public int type = 0;//媒体类型：1图片，2语音，3附件
    public String action = "";//动作，D表示已删除
    public String name = "";//文件名称

    /**
     * Returned as an object so parent beans can nest it in their arrays. json2DataBean reads back
     * the same seven keys.
     */
    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("path", this.path);
            jsonObject.put("text", this.text);
            jsonObject.put("size", this.size);
            jsonObject.put("media_id", this.media_id);
            jsonObject.put("type", this.type);
            jsonObject.put("action", this.action);
            jsonObject.put("name", this.name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void json2DataBean(String jsonString) {
        // Empty input keeps the current values, and missing keys become "" or 0. Action "D" marks
        // a deleted item, which parent beans drop.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.path = json.optString("path");
                this.text = json.optString("text");
                this.size = json.optString("size");
                this.media_id = json.optString("media_id");
                this.type = json.optInt("type");
                this.action = json.optString("action");
                this.name = json.optString("name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
