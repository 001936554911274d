/*
 * Turns a topic response into the topic, how its vote is shown and its options. When the response
 * has no data or no topic, topic stays null and options stay empty. The result is still returned,
 * so callers check status and topic before using them.
 */
package cn.ralvitor.ecalendar.tools.life.topic.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A topic with its vote, as the detail and vote requests answer:
 * {"status":1000,"data":{"topic":{..},"show_mode":n,"options":[..]}}.
 */
public class TopicDetailResult {
    public int status;
    public TopicInfo topic;
    /** 投票结果的显示方式，由服务器决定（如 1 表示已投票、显示结果） */
    public int showMode;
    public ArrayList<VoteOption> options = new ArrayList<VoteOption>();

    /** 解析失败时返回 null */
    public static TopicDetailResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            TopicDetailResult result = new TopicDetailResult();
            result.status = root.optInt("status", 0);
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                JSONObject topicObj = data.optJSONObject("topic");
                if (topicObj != null) {
                    // Only set when a topic object exists. Otherwise topic stays null.
                    result.topic = TopicInfo.fromJson(topicObj);
                }
                // A missing show_mode is 0.
                result.showMode = data.optInt("show_mode", 0);
                JSONArray array = data.optJSONArray("options");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            // Options keep the server's order. Entries that are not JSON objects
                            // are skipped.
                            result.options.add(VoteOption.fromJson(obj));
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
