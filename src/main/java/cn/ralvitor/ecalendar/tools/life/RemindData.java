package cn.ralvitor.ecalendar.tools.life;

import org.json.JSONObject;

public class RemindData {
	public String uuid;
	public String title;
	public long startTime;
	public long endTime;
	public String address;
	public int advanceDays;
	public int cycleType;
	public int cycleWeek;
	public String url;
	public String postId;
	public String picUrl;

	/**
	 * Missing fields default to empty text or 0. The JSON keys addr, advance, cycle, postid and
	 * picurl differ from the field names.
	 */
	public RemindData(JSONObject json){
		this.uuid = json.optString("uuid", "");
		this.title = json.optString("title", "");
		this.startTime = json.optLong("startTime", 0);
		this.endTime = json.optLong("endTime", 0);
		this.address = json.optString("addr", "");
		this.advanceDays = json.optInt("advance", 0);
		this.cycleType = json.optInt("cycle", 0);
		this.cycleWeek = json.optInt("cycleWeek", 0);
		this.url = json.optString("url", "");
		// optString without a default also gives an empty string for a missing key.
		this.postId = json.optString("postid");
		this.picUrl = json.optString("picurl");
	}
}
