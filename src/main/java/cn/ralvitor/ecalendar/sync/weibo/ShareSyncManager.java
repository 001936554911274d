package cn.ralvitor.ecalendar.sync.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the WeChat authorization (access token, openid and the rest of the token reply) in the
 * private SharedPreferences file named by prefsName.
 */
public class ShareSyncManager {
	public static String prefsName = "WeixinToken";
	static final String[] keys = { "access_token", "expires_in", "refresh_token", "openid", "scope", "unionid" };
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	public static ShareSyncManager instance;

	/**
	 * Built lazily on the application context, so the singleton never holds on to an Activity.
	 */
	public static ShareSyncManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareSyncManager(context.getApplicationContext());
		}
		return instance;
	}

	public ShareSyncManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * Saves the raw token reply first, then each of its fields with the time (in seconds). A reply
	 * that is not JSON is kept raw only.
	 */
	public void saveAuthResult(String result) {
		prefsEditor.putString("result", result);
		prefsEditor.commit();
		try {
			JSONObject jobj = new JSONObject(result);
			for (String key : keys) {
				prefsEditor.putString(key, jobj.optString(key));
			}
			prefsEditor.putString("WXTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
			prefsEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file again. The map always has all its keys, with "" for any key never written.
	 */
	public HashMap<String, String> getSavedInfo() {
		HashMap<String, String> info = new HashMap<String, String>();
		for (String key : keys) {
			info.put(key, prefs.getString(key, ""));
		}
		info.put("WXTokenTime", prefs.getString("WXTokenTime", ""));
		return info;
	}

	public HashMap<String, String> getTokenMap() {
		return getSavedInfo();
	}

	public HashMap<String, String> getUserInfo() {
		return getSavedInfo();
	}

	/**
	 * Forgets the authorization by removing every key in the file.
	 */
	public void unbind() {
		prefsEditor.clear();
		prefsEditor.commit();
	}
}
