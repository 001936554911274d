/*
 * Wraps MobclickAgent event reporting in static helpers. Each helper puts one key and value into a
 * map and sends it under a fixed event name; some helpers also send a number, and most log the
 * pair. resolveStartType maps a numeric code to a start-type label, and buildStartParams packs a
 * label with the stored app start count into a JSONObject.
 */
package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengStats {
	/**
	 * 同步推送打开
	 * @param context
	 * @param keyName
	 * @param pushType
	 * @param receiveTime
	 */
	public static void syncStart(Context context, String keyName, String pushType, int receiveTime){
		// The map holds one entry, keyName to pushType, so each call reports a single attribute.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, pushType);
		// onEventValue attaches receiveTime as the event's numeric value, unlike the plain onEvent
		// helpers.
		MobclickAgent.onEventValue(context, "sync", map, receiveTime);
	    AppUtils.logDebug("umeng sync_start--key:"+keyName+"---value:"+pushType+"---duration:"+receiveTime);
	}
	
	/**
	 * 点击生活助手打开
	 * @param context
	 * @param keyName
	 * @param lifeType
	 */
	public static void lifeStart(Context context,String keyName,String lifeType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, lifeType);
		MobclickAgent.onEvent(context, "life", map);
		 AppUtils.logDebug("umeng life_start--key:"+keyName+"---value:"+lifeType);
	}
	
	/**
	 * 账号系统
	 * @param context
	 * @param keyName
	 * @param type
	 */
	public static void accountStart(Context context,String keyName,String type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, type);
		MobclickAgent.onEvent(context, "account", map);
		 AppUtils.logDebug("umeng account_start--key:"+keyName+"---value:"+type);
	}
	
	/**
	 * 点击主界面各功能打开
	 * @param context
	 * @param keyName
	 * @param actionType
	 */
	public static void launchStart(Context context,String keyName,String actionType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEvent(context, "launch", map);
		 AppUtils.logDebug("umeng launch_start--key:"+keyName+"---value:"+actionType);
	}
	
	/**
	 * 从widget打开的详情
	 * @param context
	 * @param actionType
	 */
	public static void widgetStart(Context context,String actionType){
		// Reports under the "launch" event with the fixed key "widget".
		launchStart(context, "widget", actionType);
	}
	
	public static void homeStart(Context context,String keyName,String actionType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEvent(context, "home", map);
		 AppUtils.logDebug("umeng home_start--key:"+keyName+"---value:"+actionType);
	}
	
	public static void eventsStart(Context context,String keyName,String actionType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEvent(context, "events", map);
		 AppUtils.logDebug("umeng events_start--key:"+keyName+"---value:"+actionType);
	}
	
	/**
	 * A null or empty actionType sends nothing; otherwise the suffix is appended, so "share" with
	 * "_1" sends "share_1".
	 */
	public static void eventsStartWithSuffix(Context context, String keyName, String actionType, String suffix) {
		if(!TextUtils.isEmpty(actionType)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(keyName, actionType+suffix);
			MobclickAgent.onEvent(context, "events", map);
			AppUtils.logDebug("umeng events_start--key:"+keyName+"---value:"+actionType+suffix);
		}
	}
	
	/**
	 * 挂件点击统计
	 * @param context
	 * @param keyName
	 * @param buttonCategory
	 */
	public static void pointsClick(Context context, String keyName, String buttonCategory){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, buttonCategory);
		MobclickAgent.onEvent(context, "points", map);
		AppUtils.logDebug("umeng points_botton_click--key:"+keyName+"---value:"+buttonCategory);
	}
	
	/**
	 * 开屏广告统计点击统计
	 * @param context
	 * @param keyName
	 * @param buttonCategory
	 */
	public static void splashScreenShow(Context context, String keyName, String buttonCategory, int showTime){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, buttonCategory);
		MobclickAgent.onEventValue(context, "splashscreen", map, showTime);
		AppUtils.logDebug("umeng splash_screen_show_click--key:"+keyName+"---value:"+buttonCategory);
	}
	
	/**
	 * 开屏广告点击退出所占百分比
	 * @param context
	 * @param buttonCategory
	 */
	public static void splashScreenExit(Context context, String buttonCategory){
		HashMap<String, String> map = new HashMap<String, String>();
		// The key is fixed to "exit" under the same "splashscreen" event used by splashScreenShow.
		map.put("exit", buttonCategory);
		MobclickAgent.onEvent(context, "splashscreen", map);
		AppUtils.logDebug("umeng splash_screen_exit---value:"+buttonCategory);
	}
	
	
	/**
	 * 推送消息统计
	 * @param context
	 * @param messageType
	 * @param messageTitle
	 */
	public static void messageEvent(Context context, String messageType, String messageTitle){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(messageType, messageTitle);
		// Unlike most helpers here, this one does not log the reported pair.
		MobclickAgent.onEvent(context, "message", map);
	}
	
	
	public static void feedStart(Context context, String keyName, String actionType, int postDetailTime){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEventValue(context, "feed", map, postDetailTime);
	    AppUtils.logDebug("umeng feed_start--key:"+keyName+"---value:"+actionType);
	}
	
	
	public static void settingsStart(Context context,String keyName,String lifeType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, lifeType);
		MobclickAgent.onEvent(context, "settings", map);
		 AppUtils.logDebug("umeng settings_start--key:"+keyName+"---value:"+lifeType);
	}

	
	/**
	 * 首页feed无限流细分
	 * @param context
	 * @param keyName
	 * @param actionType
	 */
	public static void feedInfiniteEvent(Context context, String keyName, String actionType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEvent(context, "feedInfinite", map);
	}

	/**
	 * Codes not listed in the switch return an empty string; for example, 5001 gives "alarm" and
	 * 998 gives "festivalSys".
	 */
	public static String resolveStartType(int upgradeAC, String cacheFile) {
		String scheduleCount = "";
		switch(upgradeAC) {
		case 5001: {
			scheduleCount = "alarm";
			break;
		}
		case 1000:
		case 8001:
		case 8002: {
			String url = "";
			// Codes 1000, 8001 and 8002 read refer.url from the JSON in cacheFile. A missing refer
			// object, a missing url or a parse failure leaves url empty and yields "schedule", and
			// a non-empty url yields "scheduleAct".
			if(!TextUtils.isEmpty(cacheFile)) {
				try {
					JSONObject jsonObject = new JSONObject(cacheFile);
					JSONObject referJsonObject = jsonObject.optJSONObject("refer");
					if(referJsonObject != null) {
						url = referJsonObject.optString("url");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			scheduleCount = TextUtils.isEmpty(url) ? "schedule" : "scheduleAct";

			break;
		}
		case 4001:{
			scheduleCount = "todo";
			break;
		}
		case 1003:
		case 1004:
		case 1005:
			scheduleCount = "festival";

			break;
		case 998:
		case 999:
			scheduleCount = "festivalSys";
			break;
		}
		
		return scheduleCount;
	}
	
	
	/**
	 * 首页feed无限流帖子详情点击细分
	 * @param context
	 * @param keyName
	 * @param actionType
	 */
	public static void feedInfiniteEventPostDetail(Context context, String keyName, String actionType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(keyName, actionType);
		MobclickAgent.onEvent(context, "postdetail", map);
	}
	
	/**
	 * 组装启动参数
	 * @param startType
	 * @return
	 */
	public static JSONObject buildStartParams(String startType){
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("start_type", startType);
			// The start count is read from ECalendarPrefs through ApplicationManager.appContext,
			// not through a passed-in Context.
			jsonObject.put("start_num", ECalendarPrefs.getInstance(ApplicationManager.appContext).getAppStartNum());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
