package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One life index entry. WeatherInfo searches name by substring and stores entries as JSON strings.
 */
public class LifeIndex {
    public String name = "";
    public String value = "";
    public String detail = "";
    public String link = "";

    public LifeIndex() {
    }

    /**
     * 生活指数对象转为json字符串
     *
     * @return json字符串
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("value", value);
            json.put("detail", detail);
            json.put("link", link);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 生活指数对象解析json字符串
     *
     * @param json 要解析的json字符串
     */
    public void parseJson(final String json) {
        // Null, empty or malformed input leaves every field unchanged. Missing keys become "".
        if (json == null || json.equals(""))
            return;

        try {
            JSONObject object = new JSONObject(json);
            name = object.optString("name");
            value = object.optString("value");
            detail = object.optString("detail");
            link = object.optString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
