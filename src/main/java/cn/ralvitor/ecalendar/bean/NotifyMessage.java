package cn.ralvitor.ecalendar.bean;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessage {
	public long reminderId = 0;
	public int status = -1;
	public long lastTime = -1;
	public int type = -1;
	public long duration = 0;
	public int priority = 1;
	public boolean isRead = false;
	public String tagStr = "";


	public int msgType = 0;
	public long uid = 0;
	public String toast = "";
	public String nick = "";
	public String remark = "";
	public String avatar = "";
	public long extraId = 0;
	public long postId = 0;
	public String postSummary = "";
	public int coverWidth = 0;
	public int coverHeight = 0;
	public String coverUrl = "";
	public long commentId = 0;
	public String toCommentNick = "";
	public long toCommentId = 0;
	public long toCommentUid = 0;
	public String toComment = "";
	public String comment= "";
	public String extraText = "";
	public String title = "";
	public String desc = "";
	public String actionType = "";
	public String moduleUrl = "";
	public int module = 0;
	public int isLocal = 1;

	public ArrayList<CharSequence> textParts = null;
	/** The message time as shown in the lists, formatted when the message is loaded; not saved. */
	public String unusedStr = "";

	/**
	 * Only the keys written here survive a round trip. status, lastTime, type, duration, priority,
	 * isRead, remark, extraId, extraText and textParts are not saved.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("tagStr", tagStr);
			json.put("msg_type", msgType);
			json.put("uid", uid);
			json.put("toast", toast);
			json.put("nick", nick);
			json.put("avatar", avatar);
			json.put("postId", postId);
			json.put("postSummary", postSummary);
			json.put("coverWidth", coverWidth);
			json.put("coverHeight", coverHeight);
			json.put("coverUrl", coverUrl);
			json.put("commentId", commentId);
			json.put("toCommentNick", toCommentNick);
			json.put("toCommentId", toCommentId);
			json.put("toCommentUid", toCommentUid);
			json.put("toComment", toComment);
			json.put("comment", comment);
			json.put("actionType", actionType);
			json.put("moduleUrl", moduleUrl);
			json.put("desc", desc);
			json.put("title", title);
			json.put("module", module);
			json.put("isLocal", isLocal);
			json.put("reminderId",reminderId);
		} catch (JSONException e) {
		}
		return json.toString();
	}

	/**
	 * A missing reminderId becomes -1 here, while a new instance starts at 0. isLocal defaults to
	 * 1 in both cases. Returns this so calls can be chained.
	 */
	public NotifyMessage fromJson(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject msg = new JSONObject(json);
				tagStr = msg.optString("tagStr");
				msgType = msg.optInt("msg_type", 0);
				uid = msg.optLong("uid", 0);
				toast = msg.optString("toast");
				nick = msg.optString("nick");
				avatar = msg.optString("avatar");
				postId = msg.optLong("postId", 0);
				postSummary = msg.optString("postSummary");
				coverWidth = msg.optInt("coverWidth", 0);
				coverHeight = msg.optInt("coverHeight", 0);
				coverUrl = msg.optString("coverUrl");
				commentId = msg.optLong("commentId", 0);
				toCommentNick = msg.optString("toCommentNick");
				toCommentId = msg.optLong("toCommentId", 0);
				toCommentUid = msg.optLong("toCommentUid", 0);
				toComment = msg.optString("toComment");
				comment = msg.optString("comment");
				actionType = msg.optString("actionType");
				moduleUrl = msg.optString("moduleUrl");
				title = msg.optString("title");
				desc = msg.optString("desc");
				module = msg.optInt("module", 0);
				isLocal = msg.optInt("isLocal", 1);
				reminderId = msg.optLong("reminderId", -1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
