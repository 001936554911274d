package cn.ralvitor.ecalendar.sync.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Keeps the QQ OAuth token, the openid of its account and the profile in the private
 * SharedPreferences file named by prefsName ("QQTonken", as ThirdPartyTokenManager reads it).
 */
public class OAuthTokenStore {
	public static String prefsName = "QQTonken";
	public static String appId = "YOUR_QQ_APP_ID";
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	public static OAuthTokenStore instance;

	/**
	 * Built lazily on the application context, so the singleton never holds on to an Activity.
	 */
	public static OAuthTokenStore getInstance(Context context) {
		if (instance == null) {
			instance = new OAuthTokenStore(context.getApplicationContext());
		}
		return instance;
	}

	public OAuthTokenStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public String getAccessToken() {
		return prefs.getString("QQ_access_token", "");
	}

	public void setAccessToken(String accessToken) {
		prefsEditor.putString("QQ_access_token", accessToken);
		prefsEditor.commit();
	}

	public void setExpiresIn(String expiresIn) {
		prefsEditor.putString("QQ_expires_in", expiresIn);
		prefsEditor.commit();
	}

	/**
	 * The openid of the account the token belongs to.
	 */
	public String getOpenId() {
		return prefs.getString("QQ_openid", "");
	}

	public void setOpenId(String openId) {
		prefsEditor.putString("QQ_openid", openId);
		prefsEditor.commit();
	}

	/**
	 * A login with another account: its openid takes the place of the old one, and the old
	 * account's name and icon are dropped.
	 */
	public void replaceOpenId(String openId) {
		if (!openId.equals(getOpenId())) {
			prefsEditor.remove("QQUserName");
			prefsEditor.remove("QQ_Icon");
		}
		prefsEditor.putString("QQ_openid", openId);
		prefsEditor.commit();
	}

	public String getUid() {
		return getOpenId();
	}

	public String getUserId() {
		return getOpenId();
	}

	public String getSavedUid() {
		return getOpenId();
	}

	/**
	 * Stores the token with its openid and the time it was saved (in seconds, as isTokenFresh
	 * reads it), then fetches the account's nickname and icon on a new thread.
	 */
	public void saveToken(String accessToken, String openId) {
		prefsEditor.putString("QQTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
		prefsEditor.putString("QQ_access_token", accessToken);
		prefsEditor.putString("QQ_openid", openId);
		prefsEditor.commit();
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchUserInfo();
			}
		}).start();
	}

	/**
	 * Stores nickname and icon of the saved token's account. Blocks; on any failure the saved name
	 * and icon stay as they were.
	 */
	public void fetchUserInfo() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("access_token", getAccessToken());
		params.put("oauth_consumer_key", appId);
		params.put("openid", getOpenId());
		try {
			String result = NetworkUtils.getInstance().request("https://graph.qq.com/user/get_user_info", params);
			if (TextUtils.isEmpty(result)) {
				return;
			}
			JSONObject jobj = new JSONObject(result);
			if (jobj.optInt("ret", -1) != 0) {
				return;
			}
			prefsEditor.putString("QQUserName", jobj.optString("nickname"));
			prefsEditor.putString("QQ_Icon", jobj.optString("figureurl_qq_2"));
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the file again. The map always has all its keys, with "" for any key never written.
	 */
	public HashMap<String, String> getSavedInfo() {
		String[] keys = { "QQTokenTime", "QQ_access_token", "QQ_expires_in", "QQ_openid", "QQUserName", "QQ_Icon" };
		HashMap<String, String> info = new HashMap<String, String>();
		for (String key : keys) {
			info.put(key, prefs.getString(key, ""));
		}
		return info;
	}

	/**
	 * Removes every key in the file.
	 */
	public void clearToken() {
		prefsEditor.clear();
		prefsEditor.commit();
	}

	public void clear() {
		clearToken();
	}
}
