package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckItem {
    /**
     * Unlike the other beans, these fields start as null.
     */
    public String title;
    public String date;
    public String shareLink;
    public String actionType;
    public String itemId;
    public String number;
    public String postId;
    public String clickUrl;
    
    public LuckItem() {
        
    }

    /**
     * 对象转为json字符串
     * @return json字符串
     */
    public String toJson() {
        // org.json drops a key whose value is null, so unset fields are left out. parseJson then
        // reads them back as "", not null.
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("f_date", date);
            json.put("share_link", shareLink);
            json.put("action_type", actionType);
            json.put("item_id", itemId);
            json.put("f_number", number);
            json.put("post_id", postId);
            json.put("click_url", clickUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json.toString();
    }

    /**
     * 对象解析json字符串
     * @param json 要解析的json字符串
     */
    public void parseJson(final String json) {
        if (json == null || json.equals(""))
            return;
        
        JSONObject object;
        try {
            object = new JSONObject(json);
            title = object.optString("title");
            // The date is stored under "f_date". WeatherInfo.getTodayLuckIndex matches it against
            // today's date.
            date = object.optString("f_date");
            shareLink = object.optString("share_link");
            actionType = object.optString("action_type");
            itemId = object.optString("item_id");
            number = object.optString("f_number");
            postId = object.optString("post_id");
            clickUrl = object.optString("click_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
