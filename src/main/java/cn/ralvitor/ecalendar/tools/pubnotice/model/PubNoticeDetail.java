package cn.ralvitor.ecalendar.tools.pubnotice.model;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail record of a notice. Its time keys differ from PubNotice (action_stime, not
 * action_start_time), and a missing ptcp_count reads as 0, not -1.
 */
public class PubNoticeDetail {

    public long id;
    public int type;
    public String imageUrl;
    public String timeText;
    public String actText;
    public String title;
    public String summary;
    public int ptcpCount;
    public String countText;
    public int times;
    public String loserCount;
    public int state;
    public int allowEdit;
    public JSONObject contentModel; //总任务模型
    public String shareUrl;
    /**
     * parseJson appends to this list and never clears it, so parsing twice into one instance
     * repeats the ads.
     */
    public ArrayList<PubNoticeAd> ads = new ArrayList<>();
    public RemindSetting timeSetting = new RemindSetting();
    public long subTime;
    public long postId;
    public long taskStartTime;
    public long taskEndTime;
    public int taskState;

    public long actionStartTime;
    public long eachRoundActStartTime;
    public long actionEndTime;
    public int period;
    public String actionType;
    public String clickUrl;
    public String bannerClickUrl;
    public String bannerShowText;
    public String bannerShowDesc;
    public int newChallenge;
    public JSONArray punchRecords;
    /** 提醒发起人的用户 id，用于标出其评论 */
    public long ownerId;
    /** 连续打卡天数 */
    public int punchDays;
    /** 打卡等级 */
    public int level;
    /** 1 表示本轮挑战已结束 */
    public int status;
    /** 2 表示今天已打卡 */
    public int actType;

    public void parseJson(JSONObject js) {
        if (js != null) {
            // Any failure is swallowed. Fields read before it keep their values and the rest keep
            // their defaults.
            try {
                id = js.optLong("id");
                type = js.optInt("type");
                imageUrl = js.optString("img");
                timeText = js.optString("time_text");

                actText = js.optString("act_text");
                title = js.optString("title");
                summary = js.optString("summary");
                ptcpCount = js.optInt("ptcp_count");
                countText = js.optString("count_text");
                times = js.optInt("times");

                loserCount = js.optString("loser_count");
                state = js.optInt("state", 0);
                allowEdit = js.optInt("allow_edit", 0);

                shareUrl = js.optString("share_url");
                subTime = js.optLong("sub_time");
                postId = js.optLong("post_id");
                taskStartTime = js.optLong("task_stime");
                taskEndTime = js.optLong("task_etime");
                taskState = js.optInt("task_state");
                actionStartTime = js.optLong("action_stime");
                eachRoundActStartTime = js.optLong("each_round_act_stime");
                actionEndTime = js.optLong("action_etime");
                period = js.optInt("period");
                actionType = js.optString("action_type");
                clickUrl = js.optString("click_url");

                bannerClickUrl = js.optString("banner_click_url");
                bannerShowText = js.optString("banner_show_text");
                bannerShowDesc = js.optString("banner_show_desc");
                newChallenge = js.optInt("new_challenge");
                punchRecords = js.optJSONArray("punch_records");
                ownerId = js.optLong("owner_id");
                punchDays = js.optInt("punch_days");
                level = js.optInt("level");
                status = js.optInt("status");
                actType = js.optInt("act_type");
                contentModel = js.optJSONObject("content_model");//任务模型
                // A malformed time_setting string throws here, and the catch then skips the ads
                // loop, leaving ads empty.
                String timeSettingStr = js.optString("time_setting");
                if (!TextUtils.isEmpty(timeSettingStr)) {
                    timeSetting.parseJson(new JSONObject(timeSettingStr));
                }

                JSONArray adList = js.optJSONArray("ads");
                if (adList != null && adList.length() > 0) {
                    for (int i = 0; i < adList.length(); i++) {
                        PubNoticeAd ad = new PubNoticeAd();
                        // A non-object entry yields null here. PubNoticeAd ignores null, so an
                        // empty ad (id 0, null strings) is still added and positions stay aligned
                        // with the array.
                        ad.parseJson(adList.optJSONObject(i));
                        ads.add(ad);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * One ad entry of a detail. Missing keys read as 0 or as an empty string.
     */
    public static class PubNoticeAd {
        public long id;
        public String title;
        public String desc;
        public String icon;
        public String url;
        public String smallIcon;

        public void parseJson(JSONObject js) {
            if (js != null) {
                try {
                    id = js.optLong("id");
                    title = js.optString("title");
                    desc = js.optString("desc");
                    icon = js.optString("icon");
                    url = js.optString("url");
                    smallIcon = js.optString("small_icon");
                } catch (Exception e) {
                }
            }
        }
    }
}
