package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/*******************************************************************************
 * <br>功能简述: 各个界面的功能导航跟新手引导跟提示相关的Preferences
 * <br>功能详细描述: 新手引导跟提示包括：各个界面的功能导航，功能第一次使用提示等
 *******************************************************************************/
public class GuidePrefs {
	private String preferenceName = "GuidePreferences";
	SharedPreferences.Editor editor;
	SharedPreferences preferences;
	Context context;
	
	public  GuidePrefs(Context context){
		this.context = context;
		// On API 11 and above the file is opened in multi-process mode, so values written by
		// another process are reloaded here. Older versions fall back to private mode.
		preferences = context.getSharedPreferences(preferenceName, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?Context.MODE_MULTI_PROCESS:Context.MODE_PRIVATE);
		// One editor is kept for the life of the object and shared by every setter. Each setter
		// commits right after its put, so no change waits on a later call.
		editor = preferences.edit();
	}
	
	/**
	 * Builds a new instance on every call instead of caching one. It is always bound to an
	 * application context.
	 */
	public static GuidePrefs getInstance(Context context){

		// A null context falls back to the application-wide context instead of throwing.
		if(context == null){
			return new GuidePrefs(ApplicationManager.appContext);
		}
		return new GuidePrefs(context.getApplicationContext());
	}
	
	/**
	 * 设置主页第一次使用的引导
	 */
	public void setFirst2CalendarGuide(boolean status) {
		editor.putBoolean("IsFirst2CalendarGuide", status);
		editor.commit();
	}

	/**
	 * 是否是主页第一次使用
	 */
	public boolean isFirst2CalendarGuide() {
		// Defaults to true, so a guide counts as not yet shown until it is set false. The other
		// guide flags below follow the same rule, except the two life-page ones.
		return preferences.getBoolean("IsFirst2CalendarGuide", true);
	}
	
	/**
	 * 設置点击月份区域继续切换界面的引导
	 */
	public void setCalendar2WeekGuide(boolean status) {
		editor.putBoolean("IsCalendar2WeekGuide", status);
		editor.commit();
	}

	/**
	 * 是否点击月份区域继续切换界面的引导
	 */
	public boolean isCalendar2WeekGuide() {
		return preferences.getBoolean("IsCalendar2WeekGuide", true);
	}
	
	/**
	 * 設置点击星期区域继续切换界面的引导
	 */
	public void setWeek2CalendarGuide(boolean status) {
		editor.putBoolean("IsWeek2CalendarGuide", status);
		editor.commit();
	}

	/**
	 * 是否点击星期区域继续切换界面的引导
	 */
	public boolean isWeek2CalendarGuide() {
		return preferences.getBoolean("IsWeek2CalendarGuide", true);
	}
	
	/**
	 * 设置背景包处的引导
	 */
	public void setCheckMainBgGuide(boolean status) {
		editor.putBoolean("IsCheckMainBgGuide", status);
		editor.commit();
	}

	/**
	 * 是否背景包处的引导
	 */
	public boolean isCheckMainBgGuide() {
		return preferences.getBoolean("IsCheckMainBgGuide", true);
	}
	
	/**
	 * 设置点击月份切换下一个月的引导
	 */
	public void setChangeMonthGuide(boolean status) {
		editor.putBoolean("IsChangeMonthGuide", status);
		editor.commit();
	}

	/**
	 * 是否点击月份切换下一个月的引导
	 */
	public boolean isChangeMonthGuide() {
		return preferences.getBoolean("IsChangeMonthGuide", true);
	}
	
	/**
	 * 设置点击返回今天处的引导
	 */
	public void setBack2TodayGuide(boolean status) {
		editor.putBoolean("IsBack2TodayGuide", status);
		editor.commit();
	}

	/**
	 * 是否点击点击返回今天处的引导
	 */
	public boolean isBack2TodayGuide() {
		return preferences.getBoolean("IsBack2TodayGuide", true);
	}
	
	/**
	 * 设置跳转到登录界面之前的服务协议的引导
	 */
	public void setPublicNoticeGuide(boolean status) {
		editor.putBoolean("IsPublicNoticeGuide", status);
		editor.commit();
	}

	/**
	 * 是否跳转到登录界面之前的服务协议的引导
	 */
	public boolean isPublicNoticeGuide() {
		return preferences.getBoolean("IsPublicNoticeGuide", true);
	}
	
	/**
	 * 设置生活界面的引导
	 */
	public void setLifeGuide(boolean status) {
		editor.putBoolean("IsLifeGuide", status);
		editor.commit();
	}

	/**
	 * 是否生活界面的引导
	 */
	public boolean isLifeGuide() {
		// Unlike the other guide flags, this one defaults to false when nothing is stored.
		return preferences.getBoolean("IsLifeGuide", false);
	}
	
	/**
	 * 设置生活界面是否设置过bg
	 */
	public void setHasSetLifeGuide(boolean status) {
		editor.putBoolean("HasSetLifeGuide", status);
		editor.commit();
	}

	/**
	 * 是生活界面是否设置过bg
	 */
	public boolean isHasSetLifeGuide() {
		return preferences.getBoolean("HasSetLifeGuide", false);
	}
	
	/**
	 * 登录完成之前的第几次启动,0--第一次、其余情况值一样
	 */
	public void setContinueLaunchTime(int time) {
		editor.putInt("ContinueLaunchTime", time);
		editor.commit();
	}

	/**
	 * 登录完成之前是第几次启动,0--第一次、其余情况值一样
	 */
	public int getContinueLaunchTime() {
		// Reads 0 when nothing is stored, which the doc above treats as the first launch.
		return preferences.getInt("ContinueLaunchTime", 0);
	}
	
	/**
	 * 最大连续启动次数
	 */
	public void setContinueLaunchTotal(int time) {
		editor.putInt("ContinueLaunchTotal", time);
		editor.commit();
	}

	/**
	 * 最大连续启动次数
	 */
	public int getContinueLaunchTotal() {
		// Defaults to 2 when never set.
		return preferences.getInt("ContinueLaunchTotal", 2);
	}
	
	/**
	 * 周视图第一次切换月视图
	 */
	public void setTimeFromWeek2Month(int status) {
		editor.putInt("TimeFromWeek2Month", status);
		editor.commit();
	}

	/**
	 * 周视图第一次切换月视图
	 */
	public int getTimeFromWeek2Month() {
		// Reads 0 when the switch has never been recorded.
		return preferences.getInt("TimeFromWeek2Month", 0);
	}
}
