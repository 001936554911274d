package cn.ralvitor.ecalendar.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
	public int appId = 0;
	public String appKey = "";
	public String title = "";
	public String pkg = "";
	public String icon = "";
	public String actionUrl = "";
	public String banner = "";
	public String size = "";
	public String desc = "";
	public String details = "";
	public String images = "";
	public String verName = "";
	public int verCode = 0;

	/**
	 * Does nothing for null or empty input. If a field has the wrong type, parsing stops there:
	 * fields already read keep their new values and later fields keep their old ones.
	 */
	public void fromJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				appId = obj.has("id") ? obj.getInt("id") : 0;
				appKey = obj.has("key") ? obj.getString("key") : "";
				title = obj.has("title") ? obj.getString("title") : "";
				pkg = obj.has("pkg") ? obj.getString("pkg") : "";
				icon = obj.has("icon") ? obj.getString("icon") : "";
				actionUrl = obj.has("actionUrl") ? obj.getString("actionUrl") : "";
				banner = obj.has("banner") ? obj.getString("banner") : "";
				size = obj.has("size") ? obj.getString("size") : "";
				desc = obj.has("desc") ? obj.getString("desc") : "";
				details = obj.has("details") ? obj.getString("details") : "";
				images = obj.has("images") ? obj.getString("images") : "";
				verName = obj.has("vername") ? obj.getString("vername") : "";
				verCode = obj.has("vercode") ? obj.getInt("vercode") : 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the same keys as fromJson, but here "images" must be a JSON array and "vercode" may be
	 * a string. Any failure is swallowed, and fields after the failing one stay unchanged.
	 */
	public void fromJsonObject(Context mContext, JSONObject obj) {
		if (obj != null) {
			try {
				appId = obj.has("id") ? obj.getInt("id") : 0;
				appKey = obj.has("key") ? obj.getString("key") : "";
				title = obj.has("title") ? obj.getString("title") : "";
				pkg = obj.has("pkg") ? obj.getString("pkg") : "";
				icon = obj.has("icon") ? obj.getString("icon") : "";
				actionUrl = obj.has("actionUrl") ? obj.getString("actionUrl") : "";
				banner = obj.has("banner") ? obj.getString("banner") : "";
				size = obj.has("size") ? obj.getString("size") : "";
				desc = obj.has("desc") ? obj.getString("desc") : "";
				details = obj.has("details") ? obj.getString("details") : "";
				if (obj.has("images")) {
					// The array is joined with commas, so ["a.png","b.png"] becomes "a.png,b.png".
					JSONArray array = obj.getJSONArray("images");
					StringBuffer temp = new StringBuffer();
					int l = array.length();
					for (int i = 0; i < l; i++) {
						if (i > 0) {
							temp.append(",");
						}
						temp.append(array.getString(i));
					}
					images = temp.toString();
				} else {
					images = "";
				}
				verName = obj.has("vername") ? obj.getString("vername") : "";
				if (obj.has("vercode")) {
					// Parsing the string form accepts both "12" and 12. A non-numeric value throws
					// and is silently dropped.
					verCode = Integer.parseInt(obj.getString("vercode"));
				} else {
					verCode = 0;
				}
			} catch (Exception e) {
			}
		}
	}
}
