package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.MessagePage;
import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表与发布相关的网络请求
 */
public class SocialMessageApi {
	private static SocialMessageApi instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static SocialMessageApi getInstance() {
		if (instance == null) {
			instance = new SocialMessageApi();
		}
		return instance;
	}
/**
 * 发布话题（图片）
 * @param attachment_address  原图链接地址
 * @param cover 显示图片链接
 * @param cover_width 显示图片宽度
 * @param cover_height 显示图片高度
 * @param content 文字内容
 * @param lat 纬度
 * @param lon 经度
 * @param address 地址信息
 * @param cityKey 地点key
 * @param topic_id 话题id
 * @return 服务器返回内容
 */
	public String publishPhotoToTopic(Context context, String attachment_address,String cover,
			String cover_width, String cover_height, String content,
			String lat,String lon,String address,String cityKey,String topic_id) {
		// Stays "" when a JSONException occurs before the post is made.
		String postRes = "";
		SyncSettings syncSettings = SyncSettings.getInstance(context
				.getApplicationContext());
		AppSettings appSettings = AppSettings.getInstance(context
				.getApplicationContext());
		String token = syncSettings.getSynPassword();
		String unixpath = "ANDROID";
		String deviceUuid = syncSettings.getSynDeviceUuid();
		// The three device values are concatenated in this order and then hashed, so the server
		// receives only the md5 digest. Changing the order changes devid.
		String deviceId = appSettings.getDeviceId2()
				+ appSettings.getMacAddress2() + appSettings.getSubscriberId2();
		deviceId = AppUtils.md5(deviceId.getBytes());
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acctk", token);
			jsonObject.put("up", unixpath);
			jsonObject.put("device", deviceUuid);
			// auth_token is the Base64 of a JSON object holding acctk, up and device, for example
			// {"acctk":…,"up":"ANDROID","device":…}.
			String auth_token = Base64Util.encode(jsonObject.toString()
					.getBytes());
			Hashtable<String, String> hashParams = new Hashtable<String, String>();
			hashParams.put("app_key", "YOUR_APP_KEY");
			hashParams.put("app_ts", System.currentTimeMillis() + "");
			hashParams.put("devid", deviceId);
			hashParams.put("auth_token", auth_token);
			hashParams.put("uid", syncSettings.getSynAccount());
			hashParams.put("thread_type", "PHOTO");
			// Hashtable rejects null values, so every String argument stored here must be
			// non-null, or put throws a NullPointerException that this method does not catch.
			// cover_width and cover_height are the exception, since + "" turns null into "null".
			hashParams.put("content", content);
			hashParams.put("cover", cover);
			hashParams.put("cover_width", cover_width + "");
			hashParams.put("cover_height", cover_height + "");
			hashParams.put("attachment_address", attachment_address);
			hashParams.put("tags", "");
			hashParams.put("lat", lat);
			hashParams.put("lon", lon);
			hashParams.put("citykey", cityKey);
			hashParams.put("address", address);
			hashParams.put("locale", "zh_CN");
			hashParams.put("local_svc_version", info.versionCode + "");
			hashParams.put("topic_id", topic_id);
			// Common parameters must be added before signing so they are in the table when the
			// signature is computed. app_sign is added only afterwards, so it is never part of its
			// own input.
			NetworkUtils.addCommonParams(ApplicationManager.appContext,hashParams);
			String app_sign = AppUtils.signParams(hashParams);
			hashParams.put("app_sign", app_sign);
			postRes = NetworkUtils.getInstance().post(ApiUrls.postingUrl, hashParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postRes;
	}
	/**
	 * 发布带订单信息的图片
	 * @param order_id 订单id
	 * @param item_id 商品id
	 * @return 服务器返回内容
	 */
	public String submitOrderItem(Context context, String attachment_address,String cover,
			String cover_width, String cover_height, String content,
			String lat,String lon,String address,String cityKey,String order_id,String item_id) {
		String postRes = "";
		SyncSettings syncSettings = SyncSettings.getInstance(context
				.getApplicationContext());
		AppSettings appSettings = AppSettings.getInstance(context
				.getApplicationContext());
		String token = syncSettings.getSynPassword();
		String unixpath = "ANDROID";
		String deviceUuid = syncSettings.getSynDeviceUuid();
		String deviceId = appSettings.getDeviceId2()
				+ appSettings.getMacAddress2() + appSettings.getSubscriberId2();
		deviceId = AppUtils.md5(deviceId.getBytes());
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acctk", token);
			jsonObject.put("up", unixpath);
			jsonObject.put("device", deviceUuid);
			String auth_token = Base64Util.encode(jsonObject.toString()
					.getBytes());
			Hashtable<String, String> hashParams = new Hashtable<String, String>();
			hashParams.put("app_key", "YOUR_APP_KEY");
			hashParams.put("app_ts", System.currentTimeMillis() + "");
			hashParams.put("devid", deviceId);
			hashParams.put("auth_token", auth_token);
			hashParams.put("uid", syncSettings.getSynAccount());
			hashParams.put("thread_type", "PHOTO");
			hashParams.put("content", content);
			hashParams.put("cover", cover);
			hashParams.put("cover_width", cover_width + "");
			hashParams.put("cover_height", cover_height + "");
			hashParams.put("attachment_address", attachment_address);
			hashParams.put("tags", "");
			hashParams.put("lat", lat);
			hashParams.put("lon", lon);
			hashParams.put("citykey", cityKey);
			hashParams.put("address", address);
			hashParams.put("locale", "zh_CN");
			hashParams.put("local_svc_version", info.versionCode + "");
			// Apart from type, order_id and item_id, this request carries the same fields as
			// publishPhotoToTopic, and it is sent to a different URL.
			hashParams.put("type", "1");
			hashParams.put("order_id", order_id);
			hashParams.put("item_id", item_id);
			NetworkUtils.addCommonParams(ApplicationManager.appContext,hashParams);
			String app_sign = AppUtils.signParams(hashParams);
			hashParams.put("app_sign", app_sign);
			postRes = NetworkUtils.getInstance().post(ApiUrls.shareDuoBaoUrl, hashParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postRes;
	}
	public ArrayList<NotifyMessage> getMessageList(Context context,
			String stopTime) {
		// Stays null for an empty response, a status other than 1000, a missing data object or a
		// missing messages array. A list, possibly empty, is returned only when the messages array
		// exists.
		ArrayList<NotifyMessage> msgs=null;
		SyncSettings syncSettings = SyncSettings.getInstance(context
				.getApplicationContext());
		AppSettings appSettings = AppSettings.getInstance(context
				.getApplicationContext());
		String token = syncSettings.getSynPassword();
		String unixpath = "ANDROID";
		String deviceUuid = syncSettings.getSynDeviceUuid();
		String deviceId = appSettings.getDeviceId2()
				+ appSettings.getMacAddress2() + appSettings.getSubscriberId2();
		deviceId = AppUtils.md5(deviceId.getBytes());
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acctk", token);
			jsonObject.put("up", unixpath);
			jsonObject.put("device", deviceUuid);
			String auth_token = Base64Util.encode(jsonObject.toString().getBytes());
			Hashtable<String, String> hashParams = new Hashtable<String, String>();
			hashParams.put("app_key", "YOUR_APP_KEY");
			hashParams.put("app_ts", System.currentTimeMillis() + "");
			hashParams.put("devid", deviceId);
			hashParams.put("auth_token", auth_token);
			hashParams.put("uid", syncSettings.getSynAccount());
			hashParams.put("locale", "zh_CN");
			hashParams.put("local_svc_version", info.versionCode + "");
			// The caller's stopTime is sent as lastUpdateTime, the same key hasNews fills from the
			// stored last stop time.
			hashParams.put("lastUpdateTime", stopTime);
			hashParams.put("clientInfo", AppUtils.getClientInfo(ApplicationManager.appContext));
			NetworkUtils.addCommonParams(ApplicationManager.appContext,hashParams);
			String app_sign = AppUtils.signParams(hashParams);
			hashParams.put("app_sign", app_sign);
			String responseStr = NetworkUtils.getInstance().get(ApiUrls.msgListUrl, hashParams);
			if(!TextUtils.isEmpty(responseStr)){
				JSONObject object=new JSONObject(responseStr);
				int status=object.optInt("status");
				if(status==1000&&object.has("data")){
					JSONObject data=object.optJSONObject("data");
					if(data!=null){
						JSONArray array=data.optJSONArray("messages");
						if(array!=null){
							msgs=new ArrayList<NotifyMessage>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject messageJson = array.getJSONObject(i);
								NotifyMessage messageObj = new NotifyMessage();
								messageObj.lastTime=messageJson.optLong("id");
								messageObj.duration=messageJson.optLong("messageTime");
								messageObj.type=messageJson.optInt("tagId");
								messageObj.msgType=messageJson.optInt("type");
								messageObj.tagStr=messageJson.optString("tag");
								String content=messageJson.optString("content");
								// content is a JSON string nested inside each message and is
								// parsed a second time. Entries with empty content are dropped. A
								// malformed content string throws, and the catch below discards
								// the whole list.
								if(!TextUtils.isEmpty(content)&&messageObj.msgType!=8){
									JSONObject contentObject=new JSONObject(content);
									messageObj.uid=contentObject.optLong("uid");
									messageObj.extraText=contentObject.optString("from");
									messageObj.avatar=contentObject.optString("avatar");
									messageObj.nick=contentObject.optString("nick");
									messageObj.extraId=contentObject.optLong("time_stamp");
									messageObj.postSummary=contentObject.optString("postSummary");
									messageObj.coverWidth=contentObject.optInt("coverWidth");
									messageObj.coverHeight=contentObject.optInt("coverHeight");
									messageObj.coverUrl=contentObject.optString("coverUrl");
									messageObj.postId=contentObject.optLong("postId");
									messageObj.commentId=contentObject.optLong("commentId");
									messageObj.toCommentId=contentObject.optLong("toCommentId");
									messageObj.toCommentUid=contentObject.optLong("toCommentUid");
									messageObj.toCommentNick=contentObject.optString("toCommentNick");
									messageObj.toComment=contentObject.optString("toComment");
									messageObj.comment=contentObject.optString("comment");
									messageObj.toast=contentObject.optString("toast");
									messageObj.reminderId=contentObject.optLong("reminderId");
									msgs.add(messageObj);
								}else if(!TextUtils.isEmpty(content)&&messageObj.msgType==8){
									JSONObject contentObject=new JSONObject(content);
									messageObj.uid=contentObject.optLong("uid");
									messageObj.nick=contentObject.optString("userNick");
									messageObj.title=contentObject.optString("title");
									messageObj.desc=contentObject.optString("desc");
									messageObj.avatar=contentObject.optString("avatar");
									messageObj.actionType=contentObject.optString("actionType");
									messageObj.moduleUrl=contentObject.optString("moduleUrl");
									messageObj.module=contentObject.optInt("module");
									messageObj.postId=contentObject.optLong("postId");
									msgs.add(messageObj);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Messages parsed before the failing entry are discarded as well.
			msgs=null;
		}
		return msgs;
	}
	public MessagePage getCommentList(Context context,String page){
		MessagePage messagePage=null;
		SyncSettings syncSettings = SyncSettings.getInstance(context
				.getApplicationContext());
		AppSettings appSettings = AppSettings.getInstance(context
				.getApplicationContext());
		String token = syncSettings.getSynPassword();
		String unixpath = "ANDROID";
		String deviceUuid = syncSettings.getSynDeviceUuid();
		String deviceId = appSettings.getDeviceId2()
				+ appSettings.getMacAddress2() + appSettings.getSubscriberId2();
		deviceId = AppUtils.md5(deviceId.getBytes());
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acctk", token);
			jsonObject.put("up", unixpath);
			jsonObject.put("device", deviceUuid);
			String auth_token = Base64Util.encode(jsonObject.toString().getBytes());
			Hashtable<String, String> hashParams = new Hashtable<String, String>();
			hashParams.put("app_key", "YOUR_APP_KEY");
			hashParams.put("app_ts", System.currentTimeMillis() + "");
			hashParams.put("devid", deviceId);
			hashParams.put("auth_token", auth_token);
			hashParams.put("uid", syncSettings.getSynAccount());
			hashParams.put("locale", "zh_CN");
			hashParams.put("local_svc_version", info.versionCode + "");
			hashParams.put("page", page);
			NetworkUtils.addCommonParams(ApplicationManager.appContext,hashParams);
			String app_sign = AppUtils.signParams(hashParams);
			hashParams.put("app_sign", app_sign);
			String responseStr = NetworkUtils.getInstance().get(ApiUrls.commentsMyListUrl, hashParams);
			if(!TextUtils.isEmpty(responseStr)){
				// The page exists as soon as the response is non-empty. If the response has no
				// status key, it is returned with only pageIndex and totalCount set and no
				// messages parsed.
				messagePage = new MessagePage();
				JSONObject object=new JSONObject(responseStr);
				messagePage.pageIndex = object.optInt("page");
				messagePage.totalCount = object.optInt("total");
				if(object.has("status")){
					// getInt throws when status is not numeric, and the catch below then returns
					// null.
					int status=object.getInt("status");
					if(status==1000){
						// page must not be null, both for equals and for the Hashtable above. Only
						// the raw first page is cached, before its data is parsed, with the
						// current time. parseCommentList accepts the same response layout.
						if(page.equals("1")){
							CacheManager.getInstance(context).put("commentList", responseStr,System.currentTimeMillis());
						}
						if(object.has("data")){
							JSONArray array=object.optJSONArray("data");
							if (array!=null) {
								for (int i = 0; i < array.length(); i++) {
									NotifyMessage messageObj = new NotifyMessage();
									JSONObject messageJson = array.getJSONObject(i);
									messageObj.lastTime=messageJson.optLong("id");
									messageObj.priority=messageJson.optInt("msg_status");
									messageObj.msgType=messageJson.optInt("msg_type");
									messageObj.duration=messageJson.optLong("create_time");
									// c starts at the current time so the current year can be read
									// before it is moved to create_time, which is treated as epoch
									// milliseconds.
									Calendar c = Calendar.getInstance();
									int currentYear = c.get(Calendar.YEAR);
									c.setTimeInMillis(messageObj.duration);
									int targetYear = currentYear;
									// Passes year 0 when the message falls in the current year,
									// and otherwise passes the message's own year.
									if(c.get(Calendar.YEAR) != currentYear) {
										targetYear = c.get(Calendar.YEAR);
									} else {
										targetYear = 0;
									}
									// Calendar.MONTH is zero-based, so +1 turns January from 0
									// into 1.
									messageObj.unusedStr = NotebookUtils.formatDateFull(targetYear,c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),true,false)
											+ " " + AppUtils.padTime(c.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTime(c.get(Calendar.MINUTE));
									// Without a msg object the entry is still added, carrying only
									// id, status, type and time.
									JSONObject contentObject=messageJson.optJSONObject("msg");
									if(contentObject!=null){
										messageObj.uid=contentObject.optLong("uid");
										messageObj.extraText=contentObject.optString("from");
										messageObj.avatar=contentObject.optString("avatar");
										messageObj.nick=contentObject.optString("nick");
										messageObj.extraId=contentObject.optLong("time_stamp");
										messageObj.postSummary=contentObject.optString("postSummary");
										messageObj.textParts = LifeRequestUtils.buildSpannableText(messageObj.postSummary, "",true);
										messageObj.coverWidth=contentObject.optInt("coverWidth");
										messageObj.coverHeight=contentObject.optInt("coverHeight");
										messageObj.coverUrl=contentObject.optString("coverUrl");
										messageObj.postId=contentObject.optLong("postId");
										messageObj.commentId=contentObject.optLong("commentId");
										messageObj.toCommentId=contentObject.optLong("toCommentId");
										messageObj.toCommentUid=contentObject.optLong("toCommentUid");
										messageObj.toCommentNick=contentObject.optString("toCommentNick");
										messageObj.toComment=contentObject.optString("toComment");
										messageObj.comment=contentObject.optString("comment");
										messageObj.toast=contentObject.optString("toast");
										// reminderId is read as a string first so that
										// string-valued ids are parsed. A non-numeric string
										// leaves reminderId unchanged because the exception is
										// swallowed. An absent or empty value falls back to
										// optLong, which gives 0 when the key is missing.
										String reminderId=contentObject.optString("reminderId");
										if(!TextUtils.isEmpty(reminderId)){
											try {
												messageObj.reminderId=Long.parseLong(reminderId);
											} catch (Exception e) {
											}
										}else{
											messageObj.reminderId=contentObject.optLong("reminderId");
										}
									}
									messagePage.messages.add(messageObj);
								}
							}
						}
					}else{
						// Any status other than 1000 discards the page, including its pageIndex
						// and totalCount.
						messagePage=null;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			messagePage=null;
		}
		return messagePage;
	}
	public boolean hasNews(Context context){
		// Stays false for an empty response, a missing or non-1000 status, a missing data object,
		// or any JSON error.
		boolean has=false;
		SyncSettings syncSettings = SyncSettings.getInstance(context
				.getApplicationContext());
		AppSettings appSettings = AppSettings.getInstance(context
				.getApplicationContext());
		String token = syncSettings.getSynPassword();
		String unixpath = "ANDROID";
		String deviceUuid = syncSettings.getSynDeviceUuid();
		String deviceId = appSettings.getDeviceId2()
				+ appSettings.getMacAddress2() + appSettings.getSubscriberId2();
		deviceId = AppUtils.md5(deviceId.getBytes());
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("acctk", token);
			jsonObject.put("up", unixpath);
			jsonObject.put("device", deviceUuid);
			String auth_token = Base64Util.encode(jsonObject.toString().getBytes());
			Hashtable<String, String> hashParams = new Hashtable<String, String>();
			hashParams.put("app_key", "YOUR_APP_KEY");
			hashParams.put("app_ts", System.currentTimeMillis() + "");
			hashParams.put("devid", deviceId);
			hashParams.put("auth_token", auth_token);
			hashParams.put("uid", syncSettings.getSynAccount());
			hashParams.put("locale", "zh_CN");
			hashParams.put("local_svc_version", info.versionCode + "");
			// The stored last stop time is sent as lastUpdateTime, so news is checked relative to
			// the last stored fetch.
			hashParams.put("lastUpdateTime", ECalendarPrefs.getInstance(context).getLastGetMsgStopTime());
			hashParams.put("clientInfo", AppUtils.getClientInfo(ApplicationManager.appContext));
			NetworkUtils.addCommonParams(ApplicationManager.appContext,hashParams);
			String app_sign = AppUtils.signParams(hashParams);
			hashParams.put("app_sign", app_sign);
			String responseStr = NetworkUtils.getInstance().get(ApiUrls.checkMessageUrl, hashParams);
			if(!TextUtils.isEmpty(responseStr)){
				JSONObject object=new JSONObject(responseStr);
				if(object.has("status")){
					int status=object.getInt("status");
					if(status==1000){
						JSONObject data=object.optJSONObject("data");
						if(data!=null){
							has=data.optBoolean("hasNews");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return has;
	}
	/**
	 * Parses a comment-list response string without making a request, using the same layout and
	 * rules as getCommentList. Returns null on a non-1000 status or a JSON error.
	 */
	public MessagePage parseCommentList(String responseStr){
		MessagePage messagePage=null;
		try {
			if(!TextUtils.isEmpty(responseStr)){
					messagePage = new MessagePage();
					JSONObject object=new JSONObject(responseStr);
					messagePage.pageIndex = object.optInt("page");
					messagePage.totalCount = object.optInt("total");
					if(object.has("status")){
						int status=object.getInt("status");
						if(status==1000){
							if(object.has("data")){
								// getString coerces an array value to its JSON text, so data may
								// be either an array or a string holding an array. Any other
								// content makes the JSONArray constructor throw, which yields
								// null.
								String dataStr=object.getString("data");
								JSONArray array = new JSONArray(dataStr);
								for (int i = 0; i < array.length(); i++) {
									NotifyMessage messageObj = new NotifyMessage();
									JSONObject messageJson = array.getJSONObject(i);
									messageObj.lastTime=messageJson.optLong("id");
									messageObj.priority=messageJson.optInt("msg_status");
									messageObj.msgType=messageJson.optInt("msg_type");
									messageObj.duration=messageJson.optLong("create_time");
									Calendar c = Calendar.getInstance();
									int currentYear = c.get(Calendar.YEAR);
									c.setTimeInMillis(messageObj.duration);
									int targetYear = currentYear;
									if(c.get(Calendar.YEAR) != currentYear) {
										targetYear = c.get(Calendar.YEAR);
									} else {
										targetYear = 0;
									}
									messageObj.unusedStr = NotebookUtils.formatDateFull(targetYear,c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),true,false)
											+ " " + AppUtils.padTime(c.get(Calendar.HOUR_OF_DAY)) + ":" + AppUtils.padTime(c.get(Calendar.MINUTE));
									JSONObject contentObject=messageJson.optJSONObject("msg");
									if(contentObject!=null){
										messageObj.uid=contentObject.optLong("uid");
										messageObj.extraText=contentObject.optString("from");
										messageObj.avatar=contentObject.optString("avatar");
										messageObj.nick=contentObject.optString("nick");
										messageObj.extraId=contentObject.optLong("time_stamp");
										messageObj.postSummary=contentObject.optString("postSummary");
										messageObj.textParts = LifeRequestUtils.buildSpannableText(messageObj.postSummary, "", true);
										messageObj.coverWidth=contentObject.optInt("coverWidth");
										messageObj.coverHeight=contentObject.optInt("coverHeight");
										messageObj.coverUrl=contentObject.optString("coverUrl");
										messageObj.postId=contentObject.optLong("postId");
										messageObj.commentId=contentObject.optLong("commentId");
										messageObj.toCommentId=contentObject.optLong("toCommentId");
										messageObj.toCommentUid=contentObject.optLong("toCommentUid");
										messageObj.toCommentNick=contentObject.optString("toCommentNick");
										messageObj.toComment=contentObject.optString("toComment");
										messageObj.comment=contentObject.optString("comment");
										messageObj.toast=contentObject.optString("toast");
									}
									messagePage.messages.add(messageObj);
								}
							}
						}else{
							messagePage=null;
						}
					}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			messagePage=null;
		}
		return messagePage;
		
	}
}
