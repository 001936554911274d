package cn.ralvitor.ecalendar.sync.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the Renren OAuth token and profile in the private SharedPreferences file named by
 * prefsName, and exchanges or refreshes the token. The network calls block, so they run on worker
 * threads.
 */
public class RenrenOauthClient {
	public static final String PREFS_NAME = "RenrenToken";
	public static String prefsName = PREFS_NAME;
	public static String redirectUri = "http://graph.renren.com/oauth/login_success.html";
	static final String tokenUrl = "https://graph.renren.com/oauth/token";
	public String appKey = "";
	public String appSecret = "";
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	public static RenrenOauthClient instance;

	/**
	 * Built lazily on the application context, so the singleton never holds on to an Activity.
	 */
	public static RenrenOauthClient getInstance(Context context) {
		if (instance == null) {
			instance = new RenrenOauthClient(context.getApplicationContext());
		}
		return instance;
	}

	public RenrenOauthClient(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		appKey = prefs.getString("RenAppKey", "");
		appSecret = prefs.getString("RenAppSecret", "");
	}

	/**
	 * redirectUri is static, so this constructor also changes the value every other instance uses.
	 */
	public RenrenOauthClient(String appKey, String appSecret, String redirect, Context context) {
		this(context);
		this.appKey = appKey;
		this.appSecret = appSecret;
		if (!TextUtils.isEmpty(redirect)) {
			redirectUri = redirect;
		}
	}

	/**
	 * The friends' birthdays are asked for only when they are to be imported.
	 */
	public String getAuthorizeUrl(boolean importBirth) {
		StringBuffer url = new StringBuffer("https://graph.renren.com/oauth/authorize");
		url.append('?').append("client_id=").append(appKey).append('&')
				.append("response_type=code").append('&').append("redirect_uri=")
				.append(redirectUri).append('&').append("display=touch").append('&')
				.append("scope=read_user_status");
		if (importBirth) {
			url.append("+read_user_birthday+read_user_friend");
		}
		return url.toString();
	}

	/**
	 * Exchanges the authorization code for a token and stores it with the user's id, name and
	 * avatar. Returns false when the server refuses the code.
	 */
	public boolean requestAccessToken(String code) throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("grant_type", "authorization_code");
		params.put("client_id", appKey);
		params.put("client_secret", appSecret);
		params.put("redirect_uri", redirectUri);
		params.put("code", code);
		return saveTokenJson(NetworkUtils.getInstance().post(tokenUrl, params));
	}

	/**
	 * Gets a new token with the stored refresh token. Without one, nothing happens.
	 */
	public void refreshToken() {
		String refreshToken = prefs.getString("Ren_refresh_token", "");
		if (TextUtils.isEmpty(refreshToken)) {
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		params.put("client_id", prefs.getString("RenAppKey", appKey));
		params.put("client_secret", prefs.getString("RenAppSecret", appSecret));
		try {
			saveTokenJson(NetworkUtils.getInstance().post(tokenUrl, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A saved user id means an account was bound before: the new id is kept as Ren_user_id_second
	 * too, so the re-login screen can tell whether the same account came back.
	 */
	boolean saveTokenJson(String response) throws Exception {
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		JSONObject jobj = new JSONObject(response);
		String accessToken = jobj.optString("access_token");
		if (TextUtils.isEmpty(accessToken)) {
			return false;
		}
		// Stored in seconds, as isTokenFresh compares it with currentTimeMillis()/1000.
		prefsEditor.putString("RenTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
		prefsEditor.putString("RenAppKey", appKey);
		prefsEditor.putString("RenAppSecret", appSecret);
		prefsEditor.putString("Ren_access_token", accessToken);
		prefsEditor.putString("Ren_expires_in", jobj.optString("expires_in"));
		prefsEditor.putString("Ren_refresh_token", jobj.optString("refresh_token"));
		JSONObject user = jobj.optJSONObject("user");
		if (user != null) {
			String userId = user.optString("id");
			if (!TextUtils.isEmpty(prefs.getString("Ren_user_id", ""))) {
				prefsEditor.putString("Ren_user_id_second", userId);
			}
			prefsEditor.putString("Ren_user_id", userId);
			prefsEditor.putString("Ren_user_name", user.optString("name"));
			JSONArray avatars = user.optJSONArray("avatar");
			if (avatars != null && avatars.length() > 0) {
				String logo = "";
				for (int i = 0; i < avatars.length(); i++) {
					JSONObject avatar = avatars.optJSONObject(i);
					if (avatar == null) {
						continue;
					}
					if (TextUtils.isEmpty(logo) || "large".equals(avatar.optString("type"))) {
						logo = avatar.optString("url");
					}
				}
				prefsEditor.putString("Ren_user_logo", logo);
			}
		}
		prefsEditor.commit();
		return true;
	}

	/**
	 * Reads the file again. The map always has all its keys, with "" for any key never written.
	 */
	public HashMap<String, String> getSavedInfo() {
		String[] keys = { "RenTokenTime", "RenAppKey", "RenAppSecret", "Ren_access_token", "Ren_expires_in",
				"Ren_refresh_token", "Ren_user_id", "Ren_user_id_second", "Ren_user_name", "Ren_user_logo" };
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		HashMap<String, String> info = new HashMap<String, String>();
		for (String key : keys) {
			info.put(key, prefs.getString(key, ""));
		}
		return info;
	}

	public HashMap<String, String> getUserInfo() {
		return getSavedInfo();
	}

	/**
	 * Removes every key in the file.
	 */
	public void clearToken() {
		prefsEditor.clear();
		prefsEditor.commit();
	}

	public void clearData() {
		clearToken();
	}
}
