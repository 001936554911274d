package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Daily forecast entry. Every field starts as "" or 0, so an unparsed instance still serializes
 * with every key present.
 */
public class ForecastDay {
    public String date = "";
    public String high = "";
    public String low = "";

    public String dayType = "";
    public String dayWindDirection = "";
    public String dayWindLevel = "";
    public String dayBgPic="";
    public String dayNotice="";
    public int dayIcon = 0;

    public String nightType = "";
    public String nightWindDirection = "";
    public String nightWindLevel = "";
    public int nightIcon = 0;
    public String nightBgPic="";
    public String nightNotice="";

    public String sunrise = "";
    public String sunset = "";

    public boolean yesterday = false;

    public ForecastDay() {

    }

    /**
     * 当天天气描述：白天与夜间天气不同时写作“晴转多云”，后面跟温度范围（温度原样带单位），
     * 例如“晴转多云 10℃~20℃”。
     */
    public String getWeatherDesc() {
        String type = (nightType.equals("") || nightType.equals(dayType)) ? dayType : dayType + "转" + nightType;
        return type + " " + low + "~" + high;
    }

    /**
     * 每天天气对象，转为json字符串
     *
     * @return json字符串
     **/
    public String toJson() {
        // Several JSON keys differ from the field names (daytype, dayfx, dayfl, nighticon).
        // parseJson reads the same keys, so both methods must change together.
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("high", high);
            json.put("low", low);
            json.put("sunrise", sunrise);
            json.put("sunset", sunset);
            json.put("daytype", dayType);
            json.put("dayfx", dayWindDirection);
            json.put("dayfl", dayWindLevel);
            json.put("dayicon", dayIcon);
            json.put("dayBgPic", dayBgPic);
            json.put("nightBgPic", nightBgPic);
            json.put("nighttype", nightType);
            json.put("nightfx", nightWindDirection);
            json.put("nightfl", nightWindLevel);
            json.put("nighticon", nightIcon);
            json.put("yesterday", yesterday);
            json.put("nightNotice",nightNotice);
            json.put("dayNotice",dayNotice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * 每天天气对象解析json字符串
     *
     * @param json json字符串
     **/
    public void parseJson(final String json) {
        // Null or empty input returns early and leaves all fields as they were.
        if (json == null || json.equals("")) {
            return;
        }

        try {
            // A malformed string throws here, before any field is assigned, so the object keeps
            // its previous values.
            JSONObject object = new JSONObject(json);

            // Missing keys come back as "" from optString and 0 from optInt, and they replace the
            // earlier values.
            date = object.optString("date");
            high = object.optString("high");
            low = object.optString("low");
            sunrise = object.optString("sunrise");
            sunset = object.optString("sunset");
            dayType = object.optString("daytype");
            dayWindDirection = object.optString("dayfx");
            dayWindLevel = object.optString("dayfl");
            dayIcon = object.optInt("dayicon");
            dayBgPic=object.optString("dayBgPic");
            nightBgPic=object.optString("nightBgPic");
            nightType = object.optString("nighttype");
            nightWindDirection = object.optString("nightfx");
            nightWindLevel = object.optString("nightfl");
            nightIcon = object.optInt("nighticon");
            nightNotice=object.optString("nightNotice");
            dayNotice=object.optString("dayNotice");
            yesterday = object.optBoolean("yesterday", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * toString yields the JSON form, so string concatenation and logging show the serialized
     * fields.
     */
    @Override
    public String toString() {
        return toJson();
    }
}
