package cn.ralvitor.ecalendar.tools.life.bean;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.AstroBean;
import cn.ralvitor.ecalendar.bean.FeedItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One card in a section, filled in place by parse. Fields whose keys are absent keep their
 * defaults.
 */
public class LifeCard {

    private JSONObject json;

    public int sortOrder = 0;
    public int postId = 0;
    public int itemId = 0;
    public int topicId = 0;
    public int layout = 0;
    public int isAnchor = 0;
    public int closeEnable = 0;
    public int requireUserId = 0;
    public int requireLoc = 0;
    public int showNum = 0;
    public int isDownload = 0;
    public int status = 0;

    public String financeType = "";
    public String thirdStatsView = "";
    public String desc = "";
    public String picUrl = "";
    public String subTitle = "";
    public String title = "";
    public String actionType = "";
    public String thirdStatsClick = "";
    public String mark = "";
    public String clickUrl = "";
    public String fNumber = "";
    public String gdtSdk = "";
    public String sdkTypes = "";
    public String shareLink = "";
    public String contentModel = "";

    public ArrayList<String> imageUrls = new ArrayList<>();
    public LifeItem item = null;

    public NoticeInfo notice;
    public AstroBean ad;
    public FeedItem userPost;
    public long cacheTime = -1;
    /** 关注（添加提醒）的人数 */
    public int focusCount = 0;
    /** 代替关注人数显示的文字 */
    public String followText = "";
    /** 用户添加到本地日程后的记录 id，-1 表示未添加 */
    public long reminderId = -1;
    /** 卡片所属日期 yyyyMMdd */
    public String date = "";

    public String extra = "";

    /**
     * Null input leaves the card untouched. Any exception ends parsing early, so later fields keep
     * their earlier values.
     */
    public void parse(JSONObject json) {
        if (json == null)
            return;

        try {
            this.json = json;
            status = json.optInt("status", 0);
            postId = json.optInt("post_id", 0);
            itemId = json.optInt("item_id", 0);
            topicId = json.optInt("topic_id", 0);
            layout = json.optInt("layout", 0);
            closeEnable = json.optInt("close_enable", 0);
            isAnchor = json.optInt("is_anchor", 0);
            requireUserId = json.optInt("require_userid", 0);
            requireLoc = json.optInt("require_loc", 0);
            showNum = json.optInt("show_num", 0);
            isDownload = json.optInt("is_download", 0);
            focusCount = json.optInt("focus_count", 0);
            followText = json.optString("follow_text", "");
            thirdStatsView = json.optString("third_stats_view", "");
            desc = json.optString("desc", "");
            contentModel = json.optString("content_model", "");
            shareLink = json.optString("share_link", "");
            picUrl = json.optString("pic_url", "");
            subTitle = json.optString("sub_title", "");
            title = json.optString("title", "");
            actionType = json.optString("action_type", "");
            financeType = json.optString("finance_type", "");
            thirdStatsClick = json.optString("third_stats_click", "");
            mark = json.optString("mark", "");
            clickUrl = json.optString("click_url", "");
            fNumber = json.optString("f_number", "");
            gdtSdk = json.optString("gdt_sdk", "");
            // The sdk_type array is joined with commas, e.g. ["a","b","c"] gives "a,b,c". A key
            // that is present but not an array clears sdkTypes to "".
            if (json.has("sdk_type")) {
                sdkTypes = "";
                JSONArray sdkTypeArr = json.optJSONArray("sdk_type");
                if (sdkTypeArr != null) {
                    for (int i = 0; i < sdkTypeArr.length(); i++) {
                        sdkTypes += sdkTypeArr.optString(i, "");
                        if (i != sdkTypeArr.length() - 1) {
                            sdkTypes += ",";
                        }
                    }
                }
            }
            // Without an explicit GDT SDK, take the first SDK type and keep the rest
            if (TextUtils.isEmpty(gdtSdk) && !TextUtils.isEmpty(sdkTypes)) {
                // Example: "a,b,c" becomes gdtSdk "a" with sdkTypes "b,c". A single "a" moves
                // wholly into gdtSdk and leaves sdkTypes "".
                if (sdkTypes.contains(",")) {
                    gdtSdk = sdkTypes.substring(0, sdkTypes.indexOf(","));
                    sdkTypes = sdkTypes.substring(sdkTypes.indexOf(",") + 1, sdkTypes.length());
                } else {
                    gdtSdk = sdkTypes;
                    sdkTypes = "";
                }
            }
            // The list is replaced only when imgs is present. Empty entries are kept as "" so
            // positions match the array.
            if (json.has("imgs")) {
                imageUrls.clear();
                JSONArray imgArr = json.optJSONArray("imgs");
                if (null != imgArr) {
                    for (int i = 0; i < imgArr.length(); i++) {
                        String imgUrl = imgArr.optString(i, "");
                        imageUrls.add(imgUrl);
                    }
                }
            }
            // notice is created whenever the key exists, even if the value is not an object, so
            // callers can get a NoticeInfo that was never filled.
            if (json.has("notice")) {
                notice = new NoticeInfo();
                JSONObject noticeJson = json.optJSONObject("notice");
                if (noticeJson != null) {
                    notice.parse(noticeJson);
                }
            }
            if (json.has("user_post")) {
                userPost = new FeedItem();
                // user_post is handed to FeedItem as its string form, not as an object.
                userPost.fillFromJson(json.optString("user_post"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * LifeCard.
     */
    public class NoticeInfo {

        public long startTime;
        public long endTime;
        public int cycleWeek = 0;
        public String cycle = "";
        public String title = "";
        public String addr = "";
        public String advance = "";
        public String url = "";
        public String picUrl = "";
        public String from = "";

        public void parse(JSONObject json) {
            if (json == null)
                return;

            try {
                startTime = json.optLong("startTime", 0);
                endTime = json.optLong("endTime", 0);
                cycleWeek = json.optInt("cycleWeek", 0);
                cycle = json.optString("cycle", "");
                title = json.optString("title", "");
                addr = json.optString("addr", "");
                advance = json.optString("advance", "");
                url = json.optString("url", "");
                // The key here is lowercase "picurl", unlike "pic_url" on the card.
                picUrl = json.optString("picurl", "");
                from = json.optString("from", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
