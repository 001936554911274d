/*
 * Turns one topic-list response into its status and its pinned and normal topics. data stays null
 * when the response has no data object, so callers check it before reading the lists. Both lists
 * start empty and readTopics fills them in place.
 */
package cn.ralvitor.ecalendar.tools.life.topic.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of the topic list: {"status":1000,"data":{"total_pages":n,"top_topics":[..],"topics":[..]}}.
 */
public class TopicListResult {
    public int status;
    public Data data;

    public static class Data {
        public int totalPages;
        /** 置顶话题 */
        public ArrayList<TopicInfo> topTopics = new ArrayList<TopicInfo>();
        public ArrayList<TopicInfo> topics = new ArrayList<TopicInfo>();
    }

    /** 解析失败时返回 null */
    public static TopicListResult parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            TopicListResult result = new TopicListResult();
            result.status = root.optInt("status", 0);
            JSONObject dataObj = root.optJSONObject("data");
            if (dataObj != null) {
                result.data = new Data();
                // A missing total_pages counts as 1.
                result.data.totalPages = dataObj.optInt("total_pages", 1);
                // Pinned and normal topics go into separate lists. Either one can stay empty.
                readTopics(dataObj.optJSONArray("top_topics"), result.data.topTopics);
                readTopics(dataObj.optJSONArray("topics"), result.data.topics);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds each object entry to the given list in order. Entries that are not objects are skipped,
     * and a null array leaves the list as it was.
     */
    private static void readTopics(JSONArray array, ArrayList<TopicInfo> list) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                list.add(TopicInfo.fromJson(obj));
            }
        }
    }
}
