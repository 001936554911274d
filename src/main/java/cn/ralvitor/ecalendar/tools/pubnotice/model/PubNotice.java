package cn.ralvitor.ecalendar.tools.pubnotice.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Summary record of one notice. Fields without an explicit default keep Java defaults when their
 * key is missing or parsing stops early.
 */
public class PubNotice {
    public String actText;
    public long actionStartTime;
    public String actionType;
    public String clickUrl;
    public JSONArray punchRecords;
    /**
     * -1 means the server did not send a count, so a real count of 0 can still be told apart.
     */
    public int ptcpCount = -1;
    public int taskState;
    public String timeText;
    /**
     * Never null. parseJson fills it only when time_setting is a non-empty string.
     */
    public RemindSetting timeSetting = new RemindSetting();
    public JSONObject contentModel;
    public long id;
    public int state;
    public String loserCount;
    public String countDesc;
    public String title;
    public String desc;
    public String imageUrl;
    public long subTime;
    public int type;
    public int times;
    public int period;

    public void parseJson(JSONObject js) {
        if (js != null) {
            try {
                id = js.optLong("id");
                title = js.optString("title");
                imageUrl = js.optString("img");
                desc = js.optString("desc");
                ptcpCount = js.optInt("ptcp_count", -1);
                countDesc = js.optString("count_desc");
                state = js.optInt("state");
                subTime = js.optLong("sub_time");
                type = js.optInt("type");
                timeText = js.optString("time_text");
                times = js.optInt("times");
                actText = js.optString("act_text");
                taskState = js.optInt("task_state");
                loserCount = js.optString("loser_count");
                // Defaults to 21 when the key is absent.
                period = js.optInt("period", 21);
                actionStartTime = js.optLong("action_start_time");
                actionType = js.optString("action_type");
                clickUrl = js.optString("click_url");
                punchRecords = js.optJSONArray("punch_records");
                // time_setting arrives as JSON text, not a nested object. This is the form
                // RemindSetting.toJson writes.
                String timeSettingStr = js.optString("time_setting");
                if (!TextUtils.isEmpty(timeSettingStr)) {
                    // A malformed string throws here and skips content_model below. Fields already
                    // read keep their values.
                    timeSetting.parseJson(new JSONObject(timeSettingStr));
                }
                contentModel = js.optJSONObject("content_model");//任务模型
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
