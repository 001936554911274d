/*
 * Check-in result model whose parseJson copies the server's snake_case keys into fields with the
 * same meaning.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.model;

import org.json.JSONObject;

/**
 * The answer to a check-in (punch): the record it made, the points won and the medal reached.
 */
public class NoticeDetail {
    /** 本次打卡记录 id，大于 0 时有效 */
    public long recordId;
    public String title = "";
    public String summary = "";
    public String desc = "";
    /** 连续打卡天数 */
    public int punchDays;
    /** 1 表示本轮挑战已结束 */
    public int status;
    public int level;
    /** 排名，小于 0 表示没有排名 */
    public int rank = -1;
    public int score;
    public int todayScore;
    public int tomorrowScore;
    public int totalScore;
    /** 勋章等级 0-5 */
    public int medalLevel;
    public String shareUrl = "";

    /**
     * Null input leaves every field as it was; otherwise every field is overwritten, and missing
     * keys give 0 or an empty string.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        recordId = json.optLong("record_id");
        title = json.optString("title");
        summary = json.optString("summary");
        desc = json.optString("desc");
        punchDays = json.optInt("punch_days");
        status = json.optInt("status");
        level = json.optInt("level");
        // The explicit -1 fallback keeps an absent rank meaning no rank, matching the field
        // default; plain optInt would give 0, which would read as a real rank.
        rank = json.optInt("rank", -1);
        score = json.optInt("score");
        todayScore = json.optInt("today_score");
        tomorrowScore = json.optInt("tomorrow_score");
        totalScore = json.optInt("total_score");
        medalLevel = json.optInt("medal_level");
        shareUrl = json.optString("share_url");
    }
}
