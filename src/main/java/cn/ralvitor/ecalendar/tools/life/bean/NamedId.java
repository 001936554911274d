package cn.ralvitor.ecalendar.tools.life.bean;

import org.json.JSONObject;

public class NamedId {
    public int id;
    public String name = "";

    /**
     * json must be non-null. Missing keys give id 0 and an empty name.
     */
    public void parse(JSONObject json) {
        id = json.optInt("id", 0);
        name = json.optString("name", "");
    }
}
