/*
 * Turns one response page into a status, the topic's post count, the page count and the posts.
 * parse keeps any status it reads, so callers must check status themselves. It gives null only for
 * an empty string or a parse exception.
 */
package cn.ralvitor.ecalendar.tools.life.topic.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.bean.LifePost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A page of a topic's posts: {"status":1000,"data":{"post_count":n,"total_pages":n,"posts":[..]}}.
 */
public class TopicDetailPage {
    public int status;
    /** 话题下的帖子总数，显示在头部 */
    public int headerData;
    public int totalPages;
    public ArrayList<LifePost> items = new ArrayList<LifePost>();

    /** 解析失败时返回 null */
    public static TopicDetailPage parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            TopicDetailPage page = new TopicDetailPage();
            // A missing status becomes 0, which no caller can confuse with 1000.
            page.status = root.optInt("status", 0);
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                page.headerData = data.optInt("post_count", 0);
                // A missing total_pages counts as 1. With no data object at all it stays 0, the
                // field default.
                page.totalPages = data.optInt("total_pages", 1);
                JSONArray array = data.optJSONArray("posts");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            // Posts that LifePost.fromJson rejects, and entries that are not
                            // objects, are dropped, so items can be shorter than the array.
                            LifePost post = LifePost.fromJson(obj);
                            if (post != null) {
                                page.items.add(post);
                            }
                        }
                    }
                }
            }
            return page;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
