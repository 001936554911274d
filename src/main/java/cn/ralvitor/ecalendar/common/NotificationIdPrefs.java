package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out rotating notification ids, with one counter per channel number from 1 to 7.
 */
public class NotificationIdPrefs {
	private String preferenceName = "NotificationIds";
	private Context context;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	public NotificationIdPrefs(Context context){
		this.context = context;
		// Opened in private mode only, without the multi-process flag the other preference classes
		// use.
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public static NotificationIdPrefs getInstance(Context notiContext){
		if (notiContext == null) {
			return new NotificationIdPrefs(ApplicationManager.appContext);
		}
		return new NotificationIdPrefs(notiContext.getApplicationContext());
	}
	
	/**
	 * 保存ID数值
	 */
	private void saveNotificationId(int m,int id){
		// A channel number outside 1 to 7 stores nothing, yet the commit below still runs.
		switch(m){
		case 1:
			editor.putInt("LIFE_CYCLE", id);
			break;
		case 2:
			editor.putInt("LIZHI_JINGXUAN", id);
			break;
		case 3:
			editor.putInt("TIXING_ZHUSHOU", id);
			break;
		case 4:
			editor.putInt("TIANQI_YUJING", id);
			break;
		case 5:
			editor.putInt("JIERI_JIEQI", id);
			break;
		case 6:
			editor.putInt("JIFENG_SHANGCHENG", id);
			break;
		case 7:
			editor.putInt("JIFENG_HAPPY_BUY", id);
			break;
		default:
			break;
		}
		editor.commit();
	}
	
	/**
	 * 加载ID数值
	 */
	private int loadNotificationId(int m){
		// Unknown channels and never-used channels both read as 0.
		int id = 0;
		switch (m){
		case 1:
			id = preferences.getInt("LIFE_CYCLE", 0);
			break;
		case 2:
			id = preferences.getInt("LIZHI_JINGXUAN", 0);
			break;
		case 3:
			id = preferences.getInt("TIXING_ZHUSHOU", 0);
			break;
		case 4:
			id = preferences.getInt("TIANQI_YUJING", 0);
			break;
		case 5:
			id = preferences.getInt("JIERI_JIEQI", 0);
			break;
		case 6:
			id = preferences.getInt("JIFENG_SHANGCHENG", 0);
			break;
		case 7:
			id = preferences.getInt("JIFENG_HAPPY_BUY", 0);
			break;
		}
		return id;
	}
	
	/**
	 * 获取下一个ID值
	 */
	public int nextNotificationId(int m){
		// The counter advances and then wraps at 10: stored 0 gives 1, stored 9 gives 0, so each
		// channel cycles through ids 0 to 9. An unknown channel always gets 1, because nothing is
		// saved for it.
		int id = (loadNotificationId(m) + 1) % 10;
		// Saved before returning, so the next call continues from this id.
		saveNotificationId(m, id);
		return id;
	}
}
