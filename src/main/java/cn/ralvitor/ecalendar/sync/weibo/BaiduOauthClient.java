package cn.ralvitor.ecalendar.sync.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Keeps the Baidu OAuth token and profile in the private SharedPreferences file named by
 * prefsName, and exchanges or refreshes the token. The network calls block, so they run on worker
 * threads.
 */
public class BaiduOauthClient {
	public static String prefsName = "BaiduTonken";
	static final String tokenUrl = "https://openapi.baidu.com/oauth/2.0/token";
	public String appKey = "";
	public String appSecret = "";
	public static String redirectUri = "http://openapi.baidu.com/oauth/2.0/login_success";
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	public static BaiduOauthClient instance;

	/**
	 * Built lazily on the application context, so the singleton never holds on to an Activity.
	 */
	public static BaiduOauthClient getInstance(Context context) {
		if (instance == null) {
			instance = new BaiduOauthClient(context.getApplicationContext());
		}
		return instance;
	}

	public BaiduOauthClient(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		appKey = prefs.getString("BaiduAppKey", "");
		appSecret = prefs.getString("BaiduAppSecret", "");
	}

	/**
	 * redirectUri is static, so this constructor also changes the value every other instance uses.
	 */
	public BaiduOauthClient(String appKey, String appSecret, String redirect, Context context) {
		this(context);
		this.appKey = appKey;
		this.appSecret = appSecret;
		if (!TextUtils.isEmpty(redirect)) {
			redirectUri = redirect;
		}
	}

	public String getAuthorizeUrl() {
		StringBuffer url = new StringBuffer("https://openapi.baidu.com/oauth/2.0/authorize");
		url.append('?').append("client_id=").append(appKey).append('&').append("response_type=code")
				.append('&').append("redirect_uri=").append(redirectUri).append('&').append("display=mobile");
		return url.toString();
	}

	/**
	 * Exchanges the authorization code for a token and stores it with the user's id, name and
	 * portrait. Returns false when the server refuses the code.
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
		String refreshToken = prefs.getString("Baidu_refresh_token", "");
		if (TextUtils.isEmpty(refreshToken)) {
			return;
		}
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", refreshToken);
		params.put("client_id", appKey);
		params.put("client_secret", appSecret);
		try {
			saveTokenJson(NetworkUtils.getInstance().post(tokenUrl, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A saved uid means an account was bound before: the new uid is kept as Baidu_uid_second too,
	 * so the re-login screen can tell whether the same account came back.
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
		prefsEditor.putString("BaiduTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
		prefsEditor.putString("BaiduAppKey", appKey);
		prefsEditor.putString("BaiduAppSecret", appSecret);
		prefsEditor.putString("Baidu_access_token", accessToken);
		prefsEditor.putString("Baidu_expires_in", jobj.optString("expires_in"));
		prefsEditor.putString("Baidu_refresh_token", jobj.optString("refresh_token"));
		prefsEditor.commit();

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("access_token", accessToken);
		String user = NetworkUtils.getInstance().request(
				"https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser", params);
		if (!TextUtils.isEmpty(user)) {
			JSONObject uobj = new JSONObject(user);
			String uid = uobj.optString("uid");
			if (!TextUtils.isEmpty(uid)) {
				if (!TextUtils.isEmpty(prefs.getString("Baidu_uid", ""))) {
					prefsEditor.putString("Baidu_uid_second", uid);
				}
				prefsEditor.putString("Baidu_uid", uid);
				prefsEditor.putString("Baidu_Uname", uobj.optString("uname"));
				String portrait = uobj.optString("portrait");
				prefsEditor.putString("Baidu_Portrait", TextUtils.isEmpty(portrait) ? ""
						: "http://tb.himg.baidu.com/sys/portraitn/item/" + portrait);
				prefsEditor.commit();
			}
		}
		return true;
	}

	/**
	 * Reads the file again. The map always has all its keys, with "" for any key never written.
	 */
	public HashMap<String, String> getSavedInfo() {
		String[] keys = { "BaiduTokenTime", "BaiduAppKey", "BaiduAppSecret", "Baidu_access_token", "Baidu_expires_in",
				"Baidu_refresh_token", "Baidu_uid", "Baidu_uid_second", "Baidu_Uname", "Baidu_Portrait" };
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
	 * Forgets the token and profile by removing every key in the file.
	 */
	public void logout() {
		prefsEditor.clear();
		prefsEditor.commit();
	}
}
