package cn.ralvitor.ecalendar.tools.life.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifePost {

    public int id = 0;
    public String avatar = "";
    public String nickName = "";
    public String lastUserNick = "";
    public String lastUserAvatar = "";
    public String lastUserTag = "";
    public String userKey = "";
    public String coverUrl = "";
    public int coverWidth = 0;
    public int coverHeight = 0;
    public String content = "";
    public ArrayList<CharSequence> contentSpans = null;
    public String shareLink = "";
    public String goOutLink = "";
    public String createTimeText = "";
    public ArrayList<String> images = new ArrayList<>();
    public int isLiked = 0;
    public int isUnliked = 0;
    public int likeCount = 0;
    public int unlikeCount = 0;
    public int shareCount;
    public int commentCount = 0;
    public int isMyPost = 0;
    public int placeholder = 0;
    public int collectNum = 0;
    public int isCollect = 0;
    public String type = "PHOTO";
    public String callbackData = "";
    public int isAnchor = 0;
    public boolean isForbidden = false;
    public JSONObject rawJson;
    public String contentModel = "";
    public LotteryWinner duobaoOrder;

    /**
     * Returns null for null input or for a type other than RTEXT, PHOTO or EXT_URL. A missing type
     * reads as "", so it is rejected too.
     */
    public static LifePost fromJson(JSONObject json) {
        if (json == null)
            return null;

        // A new formatter is made on each call, so concurrent parses never share a
        // SimpleDateFormat, which is not thread-safe. The pattern has no year.
        SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm");
        LifePost post = new LifePost();
        post.id = json.optInt("id", 0);
        post.type = json.optString("type", "");
        // RTEXT posts take their text from the summary rather than from content.
        if (post.type.equals("RTEXT")) {
            post.content = json.optString("summary", "");
        } else if (post.type.equals("PHOTO")) {
            post.content = json.optString("content", "");
        } else if (post.type.equals("EXT_URL")) {
            post.content = json.optString("content", "");
        } else {
            return null;
        }

        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            post.avatar = user.optString("avatar", "");
            post.nickName = user.optString("nick", "");
            post.userKey = user.optString("userKey", "");
            post.lastUserNick = user.optString("last_user_nick", "");
            post.lastUserAvatar = user.optString("last_user_avatar", "");
            post.lastUserTag = user.optString("last_user_tag", "");
        }

        JSONObject cover = json.optJSONObject("cover");
        if (cover != null) {
            post.coverUrl = cover.optString("url", "");
            post.coverWidth = cover.optInt("width");
            post.coverHeight = cover.optInt("height");
        }

        // attachment_address is JSON held inside a string, so it is parsed a second time. A parse
        // error is only logged, and images keeps what was added before it.
        String attaddrss = json.optString("attachment_address", "");
        if (!TextUtils.isEmpty(attaddrss)) {
            try {
                JSONObject attach = new JSONObject(attaddrss);
                JSONArray imgArr = attach.optJSONArray("img");
                int imgLen = imgArr != null ? imgArr.length() : 0;
                for (int i = 0; i < imgLen; i++) {
                    post.images.add(imgArr.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        post.shareLink = json.optString("share_link", "");
        post.isForbidden = json.optBoolean("isForbiden");
        post.goOutLink = json.optString("go_out", "");
        post.isLiked = json.optInt("is_like", 0);
        post.isUnliked = json.optInt("is_unlike", 0);
        post.createTimeText = AppUtils.formatDate(json.optLong("create_time", 0), f);
        // This must run after content and goOutLink are set, because both feed the spans.
        post.contentSpans = LifeRequestUtils.buildSpannableText(post.content, post.goOutLink, true);

        JSONObject stats = json.optJSONObject("stats");
        if (stats != null) {
            post.likeCount = stats.optInt("like", 0);
            post.unlikeCount = stats.optInt("unlike", 0);
            post.shareCount = stats.optInt("share", 0);
            post.commentCount = stats.optInt("comments", 0);
            post.collectNum = stats.optInt("collectNum", 0);
            post.isCollect = stats.optInt("isCollect", 0);
        }

        // For source_type 0 with no last_user_tag, the tag falls back to the formatted create
        // time. A missing source_type reads as -1 and skips this.
        if (json.optInt("source_type", -1) == 0) {
            long imageTime = json.optLong("create_time", 0);
            if (TextUtils.isEmpty(post.lastUserTag)) {
                post.lastUserTag = AppUtils.formatDate(imageTime, f);
            }
        }

        post.isMyPost = json.optInt("is_my_post", 0);

        // Fall back to the cover image when the post has no attached images
        if (post.images.size() == 0 && !TextUtils.isEmpty(post.coverUrl)) {
            post.images.add(post.coverUrl);
        }

        post.placeholder = 0;
        post.callbackData = json.optString("callbackData", "");
        post.isAnchor = json.optInt("is_anchor");
        post.contentModel = json.optString("content_model");

        // duobaoOrder stays null unless extendJson is a JSON string with a duobao_order object.
        // Parse errors are logged and swallowed.
        String extend = json.optString("extendJson");
        if (!TextUtils.isEmpty(extend)) {
            try {
                JSONObject ext = new JSONObject(extend);
                if (ext != null) {
                    JSONObject order = ext.optJSONObject("duobao_order");
                    if (order != null) {
                        post.duobaoOrder = LotteryWinner.fromJson(order);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        post.rawJson = json;

        return post;
    }

}
