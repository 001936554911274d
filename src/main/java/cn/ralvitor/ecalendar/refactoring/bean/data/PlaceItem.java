/*
 * Holds one record's place and converts it to a JSON object and back from JSON text, under the
 * keys x, y, name, address and mapPicPath.
 */
package cn.ralvitor.ecalendar.refactoring.bean.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录的地点
 */
public class PlaceItem {
    /**
     * Coordinates are kept and written as text, not as numbers.
     */
    public String x = "";//纬度
    public String y = "";//经度
    public String name = "";//地点名称
    public String address = "";//详细地址
    public String mapPicPath = "";//地图截图

    public JSONObject getDataJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", this.x);
            jsonObject.put("y", this.y);
            jsonObject.put("name", this.name);
            jsonObject.put("address", this.address);
            jsonObject.put("mapPicPath", this.mapPicPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void json2DataBean(String jsonString) {
        // Null or empty text changes nothing, unparsable text leaves the fields as they were, and
        // a missing key becomes "".
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                this.x = json.optString("x");
                this.y = json.optString("y");
                this.name = json.optString("name");
                this.address = json.optString("address");
                this.mapPicPath = json.optString("mapPicPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
