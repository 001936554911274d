package cn.ralvitor.ecalendar.tools.life.bean;

import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicBundle {

    public TopicInfo topic;
    public LifePost post;
    public int isVote;
    public int commentCount;

    /**
     * Only the first element of the post array is used. post stays null for an empty array or when
     * LifePost rejects the type.
     */
    public void parse(JSONObject json) {
        try {
            isVote = json.optInt("isVote", 0);
            commentCount = json.optInt("comments", 0);

            if (json.has("topic")) {
                topic = TopicInfo.fromJson(json.optJSONObject("topic"));
            }
            if (json.has("post")) {
                JSONArray postArr = json.optJSONArray("post");
                if (postArr != null && postArr.length() > 0) {
                    post = LifePost.fromJson(postArr.optJSONObject(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
