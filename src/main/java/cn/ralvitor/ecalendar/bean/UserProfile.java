package cn.ralvitor.ecalendar.bean;

import org.json.JSONObject;

public class UserProfile {
	public String avatarUrl = "";
	public String userName = "";
	public String intro = "";

	/**
	 * optString gives an empty string for a missing key, never null.
	 */
	public void parseJson(JSONObject obj) {
		if (obj != null) {
			avatarUrl = obj.optString("avatar");
			userName = obj.optString("name");
			intro = obj.optString("info");
		}
	}
}
