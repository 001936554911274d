/*
 * Builds a topic from one JSON object. Every missing key keeps a default, so fields are never
 * null. A null object gives a topic with all defaults.
 */
package cn.ralvitor.ecalendar.tools.life.topic.bean;

import org.json.JSONObject;

/**
 * One topic: its name, description, pictures, how many people took part and how it votes.
 */
public class TopicInfo {
    public int id;
    public String name = "";
    public String description = "";
    /** 列表中的图片 */
    public String imageUrl = "";
    /** 详情页顶部的封面 */
    public String coverUrl = "";
    public int joinCount;
    /** 0 不投票，1 单选，2 多选，3 PK */
    public int voteType;
    public boolean hideAddPost;
    /** 统计用的内容模型 */
    public String cm = "";

    public static TopicInfo fromJson(JSONObject json) {
        TopicInfo info = new TopicInfo();
        if (json == null) {
            return info;
        }
        info.id = json.optInt("id", 0);
        info.name = json.optString("name", "");
        info.description = json.optString("desc", "");
        info.imageUrl = json.optString("img", "");
        // With no cover key, the cover uses the list image. Example: {"img":"a"} gives coverUrl
        // "a".
        info.coverUrl = json.optString("cover", info.imageUrl);
        info.joinCount = json.optInt("join_count", 0);
        info.voteType = json.optInt("vote_type", 0);
        // Only the value 1 hides the post button. Any other number, or no key, shows it.
        info.hideAddPost = json.optInt("hide_add_post", 0) == 1;
        info.cm = json.optString("content_model", "");
        return info;
    }
}
