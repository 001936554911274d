package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Thin wrapper over one shared preferences file. Every setter except setAppStartNum commits
 * synchronously, so it blocks the calling thread on the disk write. Each instance reuses one
 * Editor for all its writes.
 */
public class ECalendarPrefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * Changing this name points every instance at a new, empty file, and every getter then returns
	 * its default.
	 */
	private String prefName = "ECalendarPreferences";

	public ECalendarPrefs(Context context) {
		this.context = context;
		//API 11 及以上使用多进程模式，否则使用私有模式
		prefs = context.getSharedPreferences(prefName, 
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		// With MODE_MULTI_PROCESS the framework rereads the file when another process has changed
		// it, so values written elsewhere are seen here.
		editor = prefs.edit();
	}
	
	/**
	 * Not a singleton: each call builds a new wrapper. The application context is used so no
	 * Activity is held, and a null context falls back to ApplicationManager.appContext.
	 */
	public static ECalendarPrefs getInstance(Context context) {
	    return context == null ? new ECalendarPrefs(ApplicationManager.appContext) : new ECalendarPrefs(context.getApplicationContext());
	}
	
	/**
	 * 是否需要显示系统日历
	 * 
	 * @param isNeedShow
	 */
	public void setShowSystemCalendar(boolean isNeedShow) {
		editor.putBoolean("IsNeedShowSystemCalendar", isNeedShow);
		editor.commit();
	}

	public boolean isShowSystemCalendar() {
		// Defaults to true, so the system calendar shows until the user turns it off.
		return prefs.getBoolean("IsNeedShowSystemCalendar", true);
	}
	
	/**
	 * 是否需要显示传统日历
	 * @param isNeedShow
	 */
	public void setShowTraditionalCalendar(boolean isNeedShow) {
		editor.putBoolean("IsNeedShowTraditionalCalendar", isNeedShow);
		editor.commit();
	}

	public boolean isShowTraditionalCalendar() {
		return prefs.getBoolean("IsNeedShowTraditionalCalendar", true);
	}
	
	/**
	 * 是否显示添加日程的弹出框
	 * @return
	 */
	public boolean isShowAddDataDialog() {
		return prefs.getBoolean("IsShowAddDataDialog", true);
	}
	
	public void setShowAddDataDialog(boolean isShow) {
		editor.putBoolean("IsShowAddDataDialog", isShow);
		editor.commit();
	}
	
	/**
	 * 是否显示widget添加的提示
	 * @return
	 */
	public boolean isWidgetDialogShow() {
		return prefs.getBoolean("IsWidgetDialogShow", true);
	}
	
	public void setWidgetDialogShow(boolean isShow) {
		editor.putBoolean("IsWidgetDialogShow", isShow);
		editor.commit();
	}
	
	/**
	 * 取得最近一次设置闹钟时的日期
	 * @return
	 */
	public String getAlarmSetDate() {
		// An empty string means no alarm date has been stored yet.
		return prefs.getString("alarmSetDate", "");
	}
	
	public void setAlarmSetDate(String date) {
		editor.putString("alarmSetDate", date);
		editor.commit();
	}
	
	/**
	 * 取得临时铃声的路径
	 * @return
	 */
	public String getTempAlarmRingPath() {
		return prefs.getString("tempAlarmRingPath", "");
	}
	
	public void setTempAlarmRingPath(String date) {
		editor.putString("tempAlarmRingPath", date);
		editor.commit();
	}
	
	public String getTempAlarmRingTitle() {
		return prefs.getString("tempAlarmRingTitle", "");
	}
	
	public void setTempAlarmRingTitle(String date) {
		editor.putString("tempAlarmRingTitle", date);
		editor.commit();
	}
	
	/**
	 * Same as getPrefText: a missing key reads as an empty string.
	 */
	public String getPrefString(String keyStr) {
		return prefs.getString(keyStr, "");
	}
	
	public void putPrefString(String key,String value) {
		editor.putString(key, value);
		editor.commit();
	}
	/**
	 * Removes the key entirely, so the matching getter returns its default afterwards.
	 */
	public void removePref(String fesKey){
		editor.remove(fesKey);
		editor.commit();
	}
	
	public void putPrefBoolean(String key,boolean value){
		editor.putBoolean(key, value);
		editor.commit();
	}
	public boolean getPrefBoolean(String key) {
		// Unset keys read as true here, unlike isLoginDialogShown and isHomeImageShow, which
		// default to false.
		return prefs.getBoolean(key, true);
	}
	/**
	 * The key is "daoshuri" plus the id, e.g. id 7 is stored under "daoshuri7".
	 */
	public void setDaoshuriValue(int fesID,int value){
		editor.putInt("daoshuri"+fesID, value);
		editor.commit();
	}
	public int getDaoshuriValue(int value){
		// The argument is the id, not a value. Returns -11 when nothing is stored for that id, so
		// a stored -11 looks the same as a missing one.
		return prefs.getInt("daoshuri"+value, -11);
	}
	public void removeDaoshuri(int value){
		editor.remove("daoshuri"+value);
		editor.commit();
	}
	public void setFirstStartWeatherFromNotification(boolean isFirstStart) {
		// The key carries a numeric suffix, and renaming it makes every install read the default
		// true again.
		editor.putBoolean("isFirstStartWeatherFromNotification451", isFirstStart);
		editor.commit();
	}

	public boolean isFirstStartWeatherFromNotification() {
		return prefs.getBoolean("isFirstStartWeatherFromNotification451", true);
	}
	public int getCurVersionCode() {
		// 0 means no version code has been stored yet.
		return prefs.getInt("curVersionCode", 0);
	}

	public void setCurVersionCode(int versionCode) {
		editor.putInt("curVersionCode", versionCode);
		editor.commit();
	}
	
	public String getServerDefaultBg(){
		return prefs.getString("ServerDefaultBg", "");
	}
	
	public void setServerDefaultBg(String pt){
		editor.putString("ServerDefaultBg", pt);
		editor.commit();
	}
	
	public boolean hasGames() {
		// Only a stored int of exactly 1 counts, so a missing key or any other value gives false.
		// Nothing in this class writes "games".
		return 1 == prefs.getInt("games", 0);
	}
	
	public boolean isAdShown(int adId) {
		// The key is "ad" plus the id, e.g. 42 becomes "ad42", and unknown ids read as shown.
		return prefs.getBoolean(adKey(adId), true);
	}
	
	private String adKey(int adId) {
		return "ad" + adId;
	}
	
	public int getNowVersionCode(){
		return prefs.getInt("nowVersionCode", 0);
	}
	
	public void setLastChannel(String time){
		editor.putString("last_channel", time);
		editor.commit();
	}
	
	public String getLastChannel(){
		return prefs.getString("last_channel", "");
	}
	
	public void setLastVersionName(String time){
		editor.putString("last_version_name", time);
		editor.commit();
	}
	
	public String getLastVersionName(){
		return prefs.getString("last_version_name", "");
	}
	
	public void setNowVersionCode(int versionCode){
		editor.putInt("nowVersionCode", versionCode);
		editor.commit();
	}
	
	public boolean isShowAlmanacAndWeatherInMyday(){
		return prefs.getBoolean("isShowAlmanacAndWeatherInMyday", true);
	}
	
	public void setDefaultBgInfoFromNet(String info){
		editor.putString("defaultBgInfoFromNet", info);
		editor.commit();
	}
	
	public String getDefaultBgInfoFromNet(){
		return prefs.getString("defaultBgInfoFromNet", "");
	}
	
	/**
	 * Both sizes go in one commit, so width and height are always written together.
	 */
	public void setDisplaySize(int width,int height){
		editor.putInt("displayWidth", width);
		editor.putInt("displayHeight", height);
		editor.commit();
	}
	
	public int getDisplayWidth(){
		return prefs.getInt("displayWidth", 0);
	}
	public int getDisplayHeight(){
		return prefs.getInt("displayHeight", 0);
	}
	
	/**
	 * -1 为空。除以100为类别，对100取余为序号
	 * @param systemFestival
	 */
	public void setSystemFestival(int systemFestival){
		editor.putInt("systemFestival", systemFestival);
		editor.commit();
	}
	
	public int getSystemFestival(){
		return prefs.getInt("systemFestival", -1);
	}
	
	/**
	 * 10代表无特殊。
	 * @return
	 */
	public int getFestivalCategory(){
		// Unset (-1) maps to category 10, but a stored 1000 to 1099 also yields 10. Other negative
		// values give a non-positive category, because Java division truncates toward zero.
		return getSystemFestival() == -1 ? 10 : getSystemFestival() / 100;
	}
	
	public int getFestivalIndex(){
		// Unset gives index 0, the same as a real index 0; check getSystemFestival() for -1 to
		// tell them apart.
		return getSystemFestival() == -1 ? 0 : getSystemFestival() % 100;
	}
	
	public void setLifeGuideCardCloseId(int id){
		editor.putInt("LifeGuideCardCloseId", id);
		editor.commit();
	}
	
	public int getLifeGuideCardCloseId(){
		return prefs.getInt("LifeGuideCardCloseId", -1);
	}
	
	public void setLocalMoreToolsToDB(boolean isLocal){
		editor.putBoolean("LocalMoreToolsToDB", isLocal);
		editor.commit();
	}
	
	public boolean isLocalMoreToolsToDB(){
		return prefs.getBoolean("LocalMoreToolsToDB", false);
	}
	
	
	public String  getGuideCardInfoStr(){
		return prefs.getString("guideCardInfoStr", "");
	}
	
	public void setTodayInfo(String info){
		editor.putString("todayInfo_658", info);
		editor.commit();
	}
	
	public String getTodayInfo(){
		return prefs.getString("todayInfo_658", "");
	}
	
	/**
	 * Time and script share one commit, so the stored timestamp always belongs to the stored
	 * script.
	 */
	public void setADJs(long time,String js){
		editor.putLong("ADJsTime_v2", time);
		editor.putString("ADJsStr", js);
		editor.commit();
	}
	
	public String getADJsStr(){
		return prefs.getString("ADJsStr", "");
	}
	
	public long getADJsTime(){
		return prefs.getLong("ADJsTime_v2", 0);
	}
	public void setForbidden(String recodeID){
		editor.putString("Forbidden", recodeID);
		editor.commit();
	}
	public void setHotcityRequestTime(long hotcityRequestTime){
		editor.putLong("hotcity_request_time", hotcityRequestTime);
		editor.commit();
	}
	public long getHotcityRequestTime(){
		return prefs.getLong("hotcity_request_time",0);
	}
	public void setLoginToken(String userName, String token) {
		// One key per user name, e.g. "loginToken_" + name. A null name is stored under
		// "loginToken_null".
		editor.putString("loginToken_" + userName, token);
		editor.commit();
	}
	public void setLoginDialogShown(String userName, boolean shown) {
		editor.putBoolean("logindlg_" + userName, shown);
		editor.commit();
	}
	public boolean isLoginDialogShown(String userName) {
		// Defaults to false, so the dialog counts as unseen for a user with no stored flag.
		return prefs.getBoolean("logindlg_" + userName, false);
	}
	
	public void setFestivalsData(String dayData) {
		editor.putString("FestivalsData", dayData);
		editor.commit();
	}
	
	public String getFestivalsData() {
		return prefs.getString("FestivalsData", "");
	}
	
	public void setWhereFes(String whereFes) {
		editor.putString("whereFes", whereFes);
		editor.commit();
	}
	
	public String getWhereFes() {
		// Defaults to "cn" when nothing is stored.
		return prefs.getString("whereFes", "cn");
	}
	
	public void setShowAlmanacInMyday(boolean isShow) {
		editor.putBoolean("isShowAlmanacInMyday", isShow);
		editor.commit();
	}
	
	public boolean isShowAlmanacInMyday() {
		return prefs.getBoolean("isShowAlmanacInMyday", true);
	}
	
	public void setFirstFeedBack(boolean isfirst) {
		editor.putBoolean("isFirstFeedBack", isfirst);
		editor.commit();
	}
	
	public boolean isFirstFeedBack() {
		return prefs.getBoolean("isFirstFeedBack", true);
	}
	
	public void setWeatherNoticeState(int time) {
		editor.putInt("isWeatherNotice_621", time);
		editor.commit();
	}
	
	public int getWeatherNoticeState() {
		return prefs.getInt("isWeatherNotice_621", -1);
	}
	
	
	public void setWeatherNoticeTime(int time) {
		editor.putInt("WeatherNoticeTime", time);
		editor.commit();
		// Clearing the reminded date lets the reminder fire again at the new time. This is a
		// second commit, so a reader in between sees the new time with the old date.
		setWeatherHasNoticeDate("");//重置已提醒日期
	}
	
	public int getWeatherNoticeTime() {
		// -1 means no notice time has been set.
		return prefs.getInt("WeatherNoticeTime", -1);
	}
	
	public void setWeatherNoticeFromNet(boolean isNotice) {
		editor.putBoolean("isWeatherNoticeFromNet", isNotice);
		editor.commit();
	}
	
	public boolean isWeatherNoticeFromNet() {
		return prefs.getBoolean("isWeatherNoticeFromNet", false);
	}
	

	public void setWeatherNoticeTimeFromNet(int start,int end) {
		editor.putInt("WeatherNoticeTimeFromNet_start", start);
		editor.putInt("WeatherNoticeTimeFromNet_end", end);
		editor.commit();
	}
	
	public int getWeatherNoticeTimeFromNetStart() {
		// -1 means no start or end has been stored.
		return prefs.getInt("WeatherNoticeTimeFromNet_start", -1);
	}
	
	public int getWeatherNoticeTimeFromNetEnd(){
		return prefs.getInt("WeatherNoticeTimeFromNet_end", -1);
	}
	public void setWeatherHasNoticeDate(String date) {
		editor.putString("WeatherHasNoticeDate", date);
		editor.commit();
	}
	
	public String getWeatherHasNoticeDate(){
		return prefs.getString("WeatherHasNoticeDate", "");
	}
	
	public int getMonthWidget4X3Month() {
		return prefs.getInt("monthWidget4X3Month", 0);
	}
	
	public void setMonthWidget4X3Month(int month) {
		editor.putInt("monthWidget4X3Month", month);
		editor.commit();
	}	
	public int getMonthWidget4X3Year() {
		return prefs.getInt("monthWidget4X3Year", 0);
	}
	
	public void setMonthWidget4X3Year(int year) {
		editor.putInt("monthWidget4X3Year", year);
		editor.commit();
	}
	
	public void setNeedCheckApp(boolean isNeedCk) {
		editor.putBoolean("needCheckApp", isNeedCk);
		editor.commit();
	}
	
	public boolean isNeedCheckApp() {
		return prefs.getBoolean("needCheckApp", true);
	}
	
	public void setNeedQiangzhiRefreshHolidaysInfo(boolean isNeedFreshHoliday) {
		editor.putBoolean("isNeedQiangzhiRefreshHolidaysInfo", isNeedFreshHoliday);
		editor.commit();
	}
	
	public boolean isNeedQiangzhiRefreshHolidaysInfo() {
		return prefs.getBoolean("isNeedQiangzhiRefreshHolidaysInfo", true);
	}
	
	public void setCreditTaskNotice(boolean isNeedCreditTaskNotice) {
		editor.putBoolean("IsCreditTaskNotice", isNeedCreditTaskNotice);
		editor.commit();
	}
	
	public boolean isCreditTaskNotice() {
		return prefs.getBoolean("IsCreditTaskNotice", false);
	}
	
	public void setCreditTaskHasNoticeDate(String date) {
		editor.putString("CreditTaskHasNoticeDate", date);
		editor.commit();
	}
	
	public String getCreditTaskHasNoticeDate(){
		return prefs.getString("CreditTaskHasNoticeDate", "");
	}
	
	public void setCreditTaskNoticeTime(int time) {
		editor.putInt("CreditTaskNoticeTime", time);
		editor.commit();
		// Same reset as setWeatherNoticeTime: the reminded date is cleared in a second commit
		// after the time.
		setCreditTaskHasNoticeDate("");//重置已提醒日期
	}
	
	public int getCreditTaskNoticeTime() {
		// Defaults to 8*60 = 480 when never set.
		return prefs.getInt("CreditTaskNoticeTime", 8*60);
	}
	
	public void setFeedBackIconShow(boolean isShowFeedBackIcon){
		editor.putBoolean("FeedBackIconShow", isShowFeedBackIcon);
		editor.commit();
	}
	
	public boolean isFeedBackIconShow(){
		return prefs.getBoolean("FeedBackIconShow", true);
	}
	
	public String getPrefText(String key) {
		return prefs.getString(key, "");
	}
	
	public void setPrefString(String key,String pt){
		editor.putString(key, pt);
		editor.commit();
	}
	
	public int getIntWithSuffix(String keyStr) {
		// The stored key is keyStr plus "1", e.g. "count" becomes "count1", and a missing key
		// reads -1.
		return prefs.getInt(keyStr + "1", -1);
	}
	
	public void setIntWithSuffix(String keyStr,int i) {
		editor.putInt(keyStr + "1", i);
		editor.commit();
	}
	
	public void setScoresAfterLastClickSign(int score){
		editor.putInt("scoresAfterLastClickSign", score);
		editor.commit();
	}
	
	public int getScoresAfterLastClickSign(){
		return prefs.getInt("scoresAfterLastClickSign", 0);
	}
	
	public void setFirstCityLife(boolean isFirst) {
		editor.putBoolean("isFirstCityLife", isFirst);
		editor.commit();
	}
	
	public boolean isFirstCityLife() {
		return prefs.getBoolean("isFirstCityLife", true);
	}
	
	public void setMessageType(int type,boolean isshow){
		// One flag per type, e.g. "MessageType3", and unknown types read as true.
		editor.putBoolean("MessageType"+type, isshow);
		editor.commit();
	}
	
	public boolean isMessageType(int type) {
		return prefs.getBoolean("MessageType"+type, true);
	}
	
	
	//--------------------------其他------------------------------//
	public void setLastRemindSignNoticeTime(long time) {
		editor.putLong("LastRemindSignNoticeTime", time);
		editor.commit();
	}
	
	public long getLastRemindSignNoticeTime() {
		// -1 means no reminder time has been recorded yet.
		return prefs.getLong("LastRemindSignNoticeTime", -1);
	}	
	public void setLastRemindSyncNoticeTime(long time) {
		editor.putLong("LastRemindSyncNoticeTime", time);
		editor.commit();
	}
	
	public long getLastRemindSyncNoticeTime() {
		return prefs.getLong("LastRemindSyncNoticeTime", -1);
	}
	public void setHasNewMsg(boolean hasNewMsg) {
		editor.putBoolean("ifHaveNewMsg", hasNewMsg);
		editor.commit();
	}
	public boolean hasNewMsg() {
		return prefs.getBoolean("ifHaveNewMsg", false);
	}
	public void setLastGetMsgStopTime(String money) {
		editor.putString("LastGetMsgStopTime", money);
		editor.commit();
	}
	public String getLastGetMsgStopTime() {
		return prefs.getString("LastGetMsgStopTime", "");
	}
	public void setCloseItemCount(int time) {
		editor.putInt("CloseItemCount", time);
		editor.commit();
	}
	public int getCloseItemCount() {
		return prefs.getInt("CloseItemCount", 0);
	}
	 
	public int getLastSelectCatId() {
		return prefs.getInt("lastSelectCatId", -1);
	}
	
	public void setLastSelectCatId(int catId) {
		editor.putInt("lastSelectCatId", catId);
		editor.commit();
	}
	
	public boolean isShowDayHistoryInMyday() {
		return prefs.getBoolean("isShowDayHistoryInMyday", true);
	}
		
	public void setNeedShowGuide630(boolean isShow) {
		editor.putBoolean("isNeedShowGuide_630", isShow);
		editor.commit();
	}
	
	public boolean isNeedShowGuide630() {
		return prefs.getBoolean("isNeedShowGuide_630", true);
	}
	
	public void setWidget(String id){
		// Stores the id as its own value, so getWidget returns the id once set and "" otherwise.
		editor.putString("Widget"+id, id);
		editor.commit();
	}
	
	public String getWidget(String id){
		return prefs.getString("Widget"+id, "");
	}
	
	public void setMainPageRedPointIDAndTime(String id) {
		editor.putString("MainPageRedPointIDAndTime", id);
		editor.commit();
	}
	
	public String getMainPageRedPointIDAndTime() {
		return prefs.getString("MainPageRedPointIDAndTime", "");
	}
	
	public void setWeatherRedPointIdAndTime(String id) {
		editor.putString("WeatherRedPointIdAndTime", id);
		editor.commit();
	}
	
	public String getWeatherRedPointIdAndTime() {
		return prefs.getString("WeatherRedPointIdAndTime", "");
	}
	
	public int getLastShowSplashSuccessID() {
		return prefs.getInt("LastShowSplashSuccessID", -1);
	}
	
	public void setLastShowSplashSuccessID(int id) {
		editor.putInt("LastShowSplashSuccessID", id);
		editor.commit();
	}
	
	public String getShowSplashSuccessTimeList() {
		return prefs.getString("ShowSplashSuccessTimeList", "");
	}
	
	public void setShowSplashSuccessTimeList(String time) {
		editor.putString("ShowSplashSuccessTimeList", time);
		editor.commit();
	}
	
	public String getRecentFesRecordDate() {
		return prefs.getString("RecentFesRecordDate", "");
	}
	
	public void setRecentFesRecordDate(String date) {
		editor.putString("RecentFesRecordDate", date);
		editor.commit();
	}
	public int getAppStartNum(){
		// Defaults to 1, so a fresh install counts as the first start.
		return prefs.getInt("app_start_num", 1);
	}
	public void setAppStartNum(int num){
		// apply() exists from API 9 and writes to disk in the background. Older devices fall back
		// to the blocking commit(), and this is the only setter here that does not block.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			editor.putInt("app_start_num", num).apply();
		}else{
			editor.putInt("app_start_num", num).commit();
		}
	}
	public void setHuangLiFeedInfo(String str){
		editor.putString("HuangLiFeedInfo", str);
		editor.commit();
	}
	public String getHuangLiFeedInfo(){
		return prefs.getString("HuangLiFeedInfo", "");
	}
	public void setBgAnimPlay(boolean animPlay){
		editor.putBoolean("bgAnimPlay", animPlay);
		editor.commit();
	}
	public boolean isBgAnimPlay(){
		return prefs.getBoolean("bgAnimPlay", true);
	}
	
	public String getUserAgent(){
		return prefs.getString("UserAgent", "");
	}
	public void setUserAgent(String ua){
		editor.putString("UserAgent", ua);
		editor.commit();
	}
	
	public int getLastShowTodayAdSuccessID() {
		return prefs.getInt("LastShowTodayAdSuccessID", -1);
	}
	
	public void setLastShowTodayAdSuccessID(int id) {
		editor.putInt("LastShowTodayAdSuccessID", id);
		editor.commit();
	}
	
	public String getShowTodayAdSuccessTimeList() {
		return prefs.getString("ShowTodayAdSuccessTimeList", "");
	}
	
	public void setShowTodayAdSuccessTimeList(String time) {
		editor.putString("ShowTodayAdSuccessTimeList", time);
		editor.commit();
	}
	
	public void setSplashGetNetDataTime(long time) {
		editor.putLong("SplashGetNetDataTime", time);
		editor.commit();
	}
	
	public long getSplashGetNetDataTime() {
		return prefs.getLong("SplashGetNetDataTime", 0);
	}
	
	public void setNeedLoadUserInfo650(boolean isNeed){
		editor.putBoolean("isNeedLoadUserInfo_650", isNeed);
		editor.commit();
	}
	public boolean isNeedLoadUserInfo650(){
		return prefs.getBoolean("isNeedLoadUserInfo_650", true);
	}
	
	public void setNeedHomeGuide650(boolean isNeed) {
		editor.putBoolean("isNeedHomeGuide650", isNeed);
		editor.commit();
	}
	public boolean isNeedHomeGuide650(){
		return prefs.getBoolean("isNeedHomeGuide650", true);
	}

	public void setStartInstallInkeSdk(boolean isStartInstall) {
		editor.putBoolean("StartInstallInkeSdk", isStartInstall);
		editor.commit();
	}
	public boolean isStartInstallInkeSdk(){
		return prefs.getBoolean("StartInstallInkeSdk", true);
	}
	
	public boolean isUserChangeDefaultBg() {
		return prefs.getBoolean("UserChangeDefaultBg", true);
	}
	
	public void setUserChangeDefaultBg(boolean userChanged) {
		editor.putBoolean("UserChangeDefaultBg", userChanged);
		editor.commit();
	}
	
	
	public String getUserInviteCode() {
		return prefs.getString("UserInviteCode", "");
	}
	
	public void setUserInviteCode(String str) {
		editor.putString("UserInviteCode", str);
		editor.commit();
	}
	
	public String getUserInviteLink() {
		return prefs.getString("UserInviteLink", "");
	}
	
	public void setUserInviteLink(String str) {
		editor.putString("UserInviteLink", str);
		editor.commit();
	}
	
	public String getUserInviteDes() {
		return prefs.getString("UserInviteDes", "");
	}
	
	public void setUserInviteDes(String str) {
		editor.putString("UserInviteDes", str);
		editor.commit();
	}
	public String getUserInviteShareTitle() {
		return prefs.getString("UserInviteShareTitle", "");
	}
	
	public void setUserInviteShareTitle(String str) {
		editor.putString("UserInviteShareTitle", str);
		editor.commit();
	}	
	
	public String getUserInviteShareContent() {
		return prefs.getString("UserInviteShareContent", "");
	}
	
	public void setUserInviteShareContent(String str) {
		editor.putString("UserInviteShareContent", str);
		editor.commit();
	}
	
	public String getQrCodePicLink() {
		return prefs.getString("qr_code_piclink", "");
	}
	
	public void setQrCodePicLink(String qr_code_piclink) {
		editor.putString("qr_code_piclink", qr_code_piclink);
		editor.commit();
	}
	
	public void clearInviteInfo() {
		// Empty strings equal the getters' defaults, so cleared fields read like never-set ones.
		// All fields are written in one commit.
		editor.putString("UserInviteCode", "");
		editor.putString("UserInviteLink", "");
		editor.putString("UserInviteDes", "");
		editor.putString("UserInviteShareTitle", "");
		editor.putString("UserInviteShareContent", "");
		editor.putString("qr_code_piclink", "");
		editor.putString("YydbInviteShareDes", "");
		editor.commit();
	}
	
	public void setHomeImageIsShow(long homeImageId,boolean isShow){
		// The key is "HomeImageIsShow_" plus the id, e.g. "HomeImageIsShow_12", and unknown images
		// read as not shown.
		editor.putBoolean("HomeImageIsShow_" + homeImageId, isShow);
		editor.commit();
	}
	
	public boolean isHomeImageShow(long homeImageId){
		return prefs.getBoolean("HomeImageIsShow_" + homeImageId, false);
	}
	
	public boolean isShowInviteRegisterDialog() {
		return prefs.getBoolean("IsShowInviteRegisterDialog", true);
	}
	
	public void setShowInviteRegisterDialog(boolean isshow) {
		editor.putBoolean("IsShowInviteRegisterDialog", isshow);
		editor.commit();
	}

	/**
	 * Whether the city-life detail screen still shows its how-it-works overlay. It starts true and
	 * is cleared once the user dismisses the overlay.
	 */
	public boolean isShowLifeFlow() {
		return prefs.getBoolean("IsShowLifeFlow", true);
	}

	public void setShowLifeFlow(boolean isShow) {
		editor.putBoolean("IsShowLifeFlow", isShow);
		editor.commit();
	}

	/**
	 * Whether the community feed follows the local "all" tag (id -1) on the tag screen. It starts
	 * true.
	 */
	public boolean isSubscribeAll() {
		return prefs.getBoolean("LifeSubscribeAll", true);
	}

	public void setSubscribeAll(boolean subscribe) {
		editor.putBoolean("LifeSubscribeAll", subscribe);
		editor.commit();
	}
	
	public void setRequestInviteInfoData(String data){
		editor.putString("requestInviteInfoData", data);
		editor.commit();
	}
	
	public String getRequestInviteInfoData(){
		return prefs.getString("requestInviteInfoData", "");
	}
	
	public void setShare2AddCoin(boolean share) {
		editor.putBoolean("isShare2AddCoin", share);
		editor.commit();
	}
	
	public void setToolsRedTime(int index,long time){
		// One timestamp per index, e.g. "tools_red_0", and 0 when unset.
		editor.putLong("tools_red_"+index, time);
		editor.commit();
	}
	
	public long getToolsRedTime(int index){
		return prefs.getLong("tools_red_"+index, 0);
	}
	public void setLifeCircleLastUpdateTime(long time){
		editor.putLong("LifeCircleLastUpdateTime", time);
		editor.commit();
	}
	
	public void setLastUpdateOrInstallTime(long time){
		// The key is spelled "LastUptadeOrInstallTime", and changing the spelling loses values
		// already stored on devices.
		editor.putLong("LastUptadeOrInstallTime", time);
		editor.commit();
	}
	public long getLastUpdateOrInstallTime(){
		return prefs.getLong("LastUptadeOrInstallTime", 0);
	}
	public void setFirstMultidex(boolean isFirst){
		editor.putBoolean("isFirstMultidex", isFirst);
		editor.commit();
	}	
	public boolean isFirstMultidex(){
		return prefs.getBoolean("isFirstMultidex", true);
	}
	public void setAppLunchTime(int time){
		editor.putInt("AppLunchTime", time);
		editor.commit();
	}
	public int getAppLunchTime(){
		return prefs.getInt("AppLunchTime", 0);
	}
	public void setLastMonthScreen(int day){
		editor.putInt("LastMonthScreen", day);
		editor.commit();
	}
	public int getLastMonthScreen(){
		return prefs.getInt("LastMonthScreen", 0);
	}
	public boolean isUnSubscribeGuideIconShow(){
		return prefs.getBoolean("IsUnSubscribeGuideIconShow", true);
	}
	public void setUnSubscribeGuideIconShow(boolean isShow) {
		editor.putBoolean("IsUnSubscribeGuideIconShow", isShow);
		editor.commit();
	}
	public void setUserTotalCredits(int value) {
		editor.putInt("UserTotalCredits", value);
		editor.commit();
	}
	public int getUserTotalCredits(){
		return prefs.getInt("UserTotalCredits", 0);
	}
	public void setGDTADLoadNum(int num){
		editor.putInt("GDTADLoadNum", num);
		editor.commit();
	}
	public void setOneAdShowTimes(int times){
		editor.putInt("OneAdShowTimes", times);
		editor.commit();
	}
	public int getOneAdShowTimes(){
		// Defaults to 2 when never set.
		return prefs.getInt("OneAdShowTimes", 2);
	}
	public int getCredit() {
		return getUserTotalCredits();
	}
	public void setCredit(int value) {
		setUserTotalCredits(value);
	}
	public int getCoins() {
		return getUserTotalCredits();
	}
	public void setCoins(int value) {
		setUserTotalCredits(value);
	}
	/**
	 * The profile the almanac fortune uses (name, sex, birthday_date, birthday_time), stored as
	 * JSON by InputHuangLiFeedInfoActivity.
	 */
	public String getUserProfileJson() {
		return getHuangLiFeedInfo();
	}
	/**
	 * Applying a theme means the user moved off the default background.
	 */
	public void setSkinChanged(boolean changed) {
		setUserChangeDefaultBg(changed);
	}
	public boolean shouldShowAdRedPoint(int adId) {
		return isAdShown(adId);
	}
	public boolean shouldShowNativeRedPoint() {
		return prefs.getBoolean("NativeRedPoint", true);
	}
}
