package cn.ralvitor.ecalendar.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Attachment {
	public String filePath = "";
	public String fileName = "";
	public String fileSize;
	public String mediaId = "";
	public int fileType = 1;
	public String action = "";
	public String time = "";

	public Attachment() {

	}

	/**
	 * If fileSize is null, org.json's put drops the "size" key, and fromJson then reads it back as
	 * "".
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("path", filePath);
			obj.put("name", fileName);
			obj.put("size", fileSize);
			// The key is spelled "mideaId", and fromJson reads the same spelling, so both must
			// change together.
			obj.put("mideaId", mediaId);
			obj.put("type", fileType);
			obj.put("action", action);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	public void fromJson(String str) {
		if (str != null && !str.equals("")) {
			try {
				JSONObject obj = new JSONObject(str);
				filePath = obj.has("path") ? obj.getString("path") : "";
				fileName = obj.has("name") ? obj.getString("name") : "";
				fileSize = obj.has("size") ? obj.getString("size") : "";
				mediaId = obj.has("mideaId") ? obj.getString("mideaId") : "";
				// A missing type falls back to 1, matching the field default.
				fileType = obj.has("type") ? obj.getInt("type") : 1;
				action = obj.has("action") ? obj.getString("action") : "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
