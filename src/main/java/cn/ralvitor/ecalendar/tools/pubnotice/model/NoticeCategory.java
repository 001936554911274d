/*
 * Category model filled from a JSON object: parseJson copies id, title, desc and img into its
 * fields.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.model;

import org.json.JSONObject;

/**
 * A category of public notices.
 */
public class NoticeCategory {
    public long id;
    public String title = "";
    public String description = "";
    public String imageUrl = "";

    /**
     * A null object leaves the defaults; missing keys give 0 for id and an empty string for text.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        description = json.optString("desc");
        imageUrl = json.optString("img");
    }
}
