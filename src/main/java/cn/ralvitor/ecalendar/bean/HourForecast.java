package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class HourForecast {
    public String time = "";
    public String weather = "";
    public String humidity = "";
    public String windPower = "";
    public String windDirection = "";
    
    /**
     * 14 is also the fallback in parseJson, so a missing "type" key leaves this default unchanged.
     */
    public int type = 14;

    public HourForecast() {
    }

    /**
     * 每小时天气预报对象转化为json字符串
     * @return json字符串
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // The short keys wthr, shidu, wp and wd are the stored names. parseJson reads the same
            // ones.
            json.put("time", time);
            json.put("wthr", weather);
            json.put("shidu", humidity);
            json.put("wp", windPower);
            json.put("wd", windDirection);
            
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 每小时天气预报对象解析json字符串
     * @param json 要解析的json字符串
     */
    public void parseJson(final String json) {
        // Null or empty input leaves all fields untouched.
        if (json == null || json.equals(""))
            return;

        try {
            JSONObject object = new JSONObject(json);
            time = object.optString("time");
            weather = object.optString("wthr");
            humidity = object.optString("shidu");
            windPower = object.optString("wp");
            windDirection = object.optString("wd");
            
            type = object.optInt("type", 14);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
