package cn.ralvitor.ecalendar.sync.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Sina Weibo OAuth token and profile in the private SharedPreferences file named by
 * prefsName. Every token write goes through the one editor created in the constructor.
 */
public class WeiboAuth {
	public String appKey = "";
	public String appSecret = "";
	public static String redirectUri = "";
	public String followUrl = "https://api.weibo.com/2/friendships/create.json";
	String accessToken = "";
	String expiresIn = "";
	String uid = "";
	public static String prefsName = "SinaToken";
	Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	String response;
	public static WeiboAuth instance;

	/**
	 * Built lazily on the application context, so the singleton never holds on to an Activity.
	 */
	public  static WeiboAuth getInstance(Context context){
		if (instance == null){
			instance = new WeiboAuth(context.getApplicationContext());
		}
		return instance;
	}

	public WeiboAuth(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * redirectUri is static, so this constructor also changes the value every other instance uses,
	 * including the singleton.
	 */
	public WeiboAuth(String appKey, String appSecret, String redirect,
                     Context context) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.context = context;
		redirectUri = redirect;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	/**
	 * appKey and redirectUri are appended as given, so they must already be URL-safe.
	 */
	public String getAuthorizeUrl() {
		StringBuffer url = new StringBuffer(
				"https://api.weibo.com/oauth2/authorize");
		url.append('?').append("client_id=").append(appKey).append("&")
				.append("response_type=code").append('&').append("redirect_uri=")
				.append(redirectUri).append('&').append("display=mobile");
		return url.toString();
	}

	/**
	 * Makes two network calls on the calling thread: the code exchange here, then fetchUserInfo
	 * from parseTokenJson.
	 */
	public void requestAccessToken(String code) throws Exception {
		org.net.http.HttpRequestHelper client = org.net.http.HttpRequestHelper.getInstance(context);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("client_id", appKey);
		params.put("client_secret", appSecret);
		params.put("grant_type", "authorization_code");
		params.put("redirect_uri", redirectUri);
		params.put("code", code);
		response = client.doPost("https://api.weibo.com/oauth2/access_token",
				params);
		parseTokenJson(response);
	}

	public void parseTokenJson(String response) {
		try {
			JSONObject jobj = new JSONObject(response);
			accessToken = jobj.getString("access_token");
			expiresIn = jobj.getString("expires_in");
			uid = jobj.getString("uid");
			// A saved primary uid means this login is a second binding. Only its uid is stored,
			// and the first account's token is left untouched.
			if (!TextUtils.isEmpty(getSavedInfo().get("Sina_uid"))){
				AppUtils.log("d", "devtag", "================>>"+uid);
				prefsEditor.putString("Sina_uid_second", uid);
				prefsEditor.commit();
				return;
			}
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
			return;
		}
		// Stored in seconds; for example, 1700000000123 ms becomes "1700000000".
		prefsEditor.putString("SinaTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
		prefsEditor.putString("SinaAppKey", appKey);
		prefsEditor.putString("SinaAppSecret", appSecret);
		prefsEditor.putString("Sina_access_token", accessToken);
		prefsEditor.putString("Sina_expires_in", expiresIn);
		prefsEditor.putString("Sina_uid", uid);
		prefsEditor.putString("REDIRECT_URI", redirectUri);
		prefsEditor.commit();
		// Runs on the caller's thread, unlike saveToken, which starts a worker thread.
		fetchUserInfo();
	}

	public void saveToken(com.sina.weibo.sdk.auth.Oauth2AccessToken token) {
		prefsEditor.putString("SinaTokenTime", String.valueOf(System.currentTimeMillis() / 1000));
		prefsEditor.putString("SinaAppKey", appKey);
		prefsEditor.putString("SinaAppSecret", appSecret);
		prefsEditor.putString("Sina_access_token", token.getToken());
		// Holds the SDK token's getExpiresTime() value, not the raw expires_in string that
		// parseTokenJson stores.
		prefsEditor.putString("Sina_expires_in", token.getExpiresTime()+"");
		prefsEditor.putString("Sina_uid", token.getUid());
		prefsEditor.putString("REDIRECT_URI", redirectUri);
		prefsEditor.commit();
		accessToken = token.getToken();
		expiresIn = token.getExpiresTime()+"";
		uid = token.getUid();
		// The in-memory fields are set first because fetchUserInfo reads them from the new thread.
		new Thread(new UserInfoTask(this)).start();
	}
	
	
	/**
	 * Reads the file again rather than the cached fields. The map always has all eight keys, with
	 * "" for any key never written.
	 */
	public HashMap<String, String> getSavedInfo(){
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String tokenTime = prefs.getString("SinaTokenTime", "");
		String appKey = prefs.getString("SinaAppKey", "");
		String appSecret = prefs.getString("SinaAppSecret", "");
		String access_token = prefs.getString("Sina_access_token", "");
		String expires_in = prefs.getString("Sina_expires_in", "");
		String uid = prefs.getString("Sina_uid", "");
		String uid_second = prefs.getString("Sina_uid_second", "");
		String redirectUri = prefs.getString("REDIRECT_URI", "");
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("SinaTokenTime", tokenTime);
		info.put("SinaAppKey", appKey);
		info.put("SinaAppSecret", appSecret);
		info.put("Sina_access_token", access_token);
		info.put("Sina_expires_in", expires_in);
		info.put("Sina_uid", uid);
		info.put("Sina_uid_second", uid_second);
		info.put("REDIRECT_URI", redirectUri);
		return info;
	}

	/**
	 * info must contain Sina_access_token, as getSavedInfo provides. Failures are only printed, so
	 * the caller cannot tell whether the follow succeeded.
	 */
	public void followWeibo(HashMap<String, String> info){
		org.net.http.HttpRequestHelper client = org.net.http.HttpRequestHelper.getInstance(context);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("access_token", info.get("Sina_access_token"));
		params.put("screen_name", "ExampleCalendar");
		params.put("uid", "YOUR_WEIBO_UID");
		try {
			client.doPost("https://api.weibo.com/2/friendships/create.json",
					params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the in-memory accessToken and uid, so it must run after parseTokenJson or saveToken has
	 * set them. On any failure, including a missing screen_name or avatar_hd, the saved name and
	 * logo stay as they were.
	 */
	public void fetchUserInfo() {
		org.net.http.HttpRequestHelper client = org.net.http.HttpRequestHelper.getInstance(context);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("access_token", accessToken);
		params.put("uid", uid);
		String userInfo = null;
		try {
			userInfo = client.doGet("https://api.weibo.com/2/users/show.json",
					params);
			JSONObject jobj = new JSONObject(userInfo);
			String screenName = jobj.getString("screen_name");
			String profileImageUrl = jobj.getString("avatar_hd");
			SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("SinaUserName", screenName);
			editor.putString("SinaUserLogo", profileImageUrl);
			editor.commit();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every key in the file, including SinaUserName, SinaUserLogo and Sina_uid_second. The
	 * in-memory token fields keep their values.
	 */
	public void clearToken(){
		prefsEditor.clear();
		prefsEditor.commit();
	}
}
