/*
 * Reads one vote option from a JSON object, which must not be null. Missing keys give 0 or empty
 * text, and percent defaults to "0".
 */
package cn.ralvitor.ecalendar.tools.life.topic.bean;

import org.json.JSONObject;

/**
 * One choice of a topic's vote.
 */
public class VoteOption {
    public long id;
    public String title = "";
    public String imageUrl = "";
    /** 投票人数 */
    public long count;
    /** 所占比例，小数形式的字符串，如 "0.375" */
    public String percent = "0";
    /** 1 表示当前用户投过此项 */
    public int voted;

    public static VoteOption fromJson(JSONObject json) {
        VoteOption option = new VoteOption();
        option.id = json.optLong("id", 0);
        option.title = json.optString("title", "");
        option.imageUrl = json.optString("img", "");
        option.count = json.optLong("count", 0);
        // Read as a string, as the server sends it. It is not turned into a number here.
        option.percent = json.optString("percent", "0");
        option.voted = json.optInt("voted", 0);
        return option;
    }
}
