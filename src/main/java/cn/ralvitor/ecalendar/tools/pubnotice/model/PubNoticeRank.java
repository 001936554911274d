package cn.ralvitor.ecalendar.tools.pubnotice.model;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.util.Calendar;

import org.json.JSONObject;

public class PubNoticeRank {
    public long uid;
    public String uname;
    public String avatar;
    public long timestamp;
    public int rank;
    public String rankDesc;
    public String timeText;
    public int totalPoint;

    public void parseJson(JSONObject js) {
        if (js != null) {
            try {
                uid = js.optLong("uid");
                uname = js.optString("uname");
                avatar = js.optString("avatar");
                timestamp = js.optLong("timestamp");
                rank = js.optInt("rank");
                rankDesc = js.optString("rank_desc");
                totalPoint = js.optInt("total_point");
                // timestamp is taken as epoch milliseconds in the device's default time zone. Only
                // hour and minute reach timeText, so 08:05 is passed as 8 and 5. A missing
                // timestamp gives the local time of the epoch.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timestamp);
                timeText = AppUtils.formatTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            } catch (Exception e) {
            }
        }
    }
}
