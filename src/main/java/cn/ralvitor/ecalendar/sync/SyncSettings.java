package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.PreferenceStore;

/**
 * Sync credentials and state kept in PreferenceStore under numeric keys. Each key is written and
 * read with the same flag, so keep the pair matched when adding keys.
 */
public class SyncSettings {
  private PreferenceStore store = null;
  private static SyncSettings instance = null;

  private SyncSettings(final Context context) {
    store = PreferenceStore.getInstance(context);
  }

  /**
   * Created on first call and bound to the application context.
   */
  public static SyncSettings getInstance(final Context context) {
    if (instance == null) {
      instance = new SyncSettings(context.getApplicationContext());
    }
    return instance;
  }

  public void setSynAccount(final String account) {
    final int key = 1;
    store.saveValue(key, account, true);
  }

  public String getSynAccount() {
    final int key = 1;
    final String account = store.getValue(key, true);
    // Getters return "" instead of null, so callers such as request headers can use the value
    // directly.
    return account != null ? account : "";
  }

  public void setSynPassword(final String password) {
    final int key = 2;
    store.saveValue(key, password, true);
  }

  public String getSynPassword() {
    final int key = 2;
    final String password = store.getValue(key, true);
    return password != null ? password : "";
  }

  public void setSynSecret(final String secret) {
    final int key = 68;
    store.saveValue(key, secret, true);
  }

  public void setLastSyncTime(final long time) {
    final int key = 3;
    store.saveValue(key, time + "", false);
  }

  public long getLastSyncTime() {
    final int key = 3;
    final String value = store.getValue(key, false);
    // An unset time reads as 0. A stored value that is not numeric throws NumberFormatException.
    return TextUtils.isEmpty(value) ? 0 : Long.valueOf(value);
  }

  public void setLastSyncEnd(final long time) {
    final int key = 4;
    store.saveValue(key, time + "", false);
  }

  public long getLastSyncEnd() {
    final int key = 4;
    final String value = store.getValue(key, false);
    return TextUtils.isEmpty(value) ? 0 : Long.valueOf(value);
  }

  public void setSynUserId(final String uid) {
    final int key = 5;
    store.saveValue(key, uid, true);
  }

  public String getSynUserId() {
    final int key = 5;
    final String uid = store.getValue(key, true);
    return uid != null ? uid : "";
  }

  public void setSynDeviceId(final String deviceId) {
    final int key = 59;
    store.saveValue(key, deviceId, true);
  }

  public String getSynDeviceId() {
    final int key = 59;
    final String deviceId = store.getValue(key, true);
    return deviceId != null ? deviceId : "";
  }

  public void setSynAppKey(final String appKey) {
    final int key = 6;
    store.saveValue(key, appKey, true);
  }

  public String getSynAppKey() {
    final int key = 6;
    final String appKey = store.getValue(key, true);
    return appKey != null ? appKey : "";
  }

  public void setSynDeviceUuid(final String uuid) {
    final int key = 7;
    store.saveValue(key, uuid, false);
  }

  public String getSynDeviceUuid() {
    final int key = 7;
    String uuid = store.getValue(key, false);
    // When nothing is stored, the device id is looked up and saved. An empty result is saved too,
    // so the lookup repeats on the next call.
    if (TextUtils.isEmpty(uuid)) {
      uuid = AppUtils.getDeviceId(ApplicationManager.appContext);
      if (TextUtils.isEmpty(uuid)) {
        uuid = "";
      }
      setSynDeviceUuid(uuid);
    }
    return uuid;
  }

  public void setSynVersion(final String uuid) {
    final int key = 10;
    store.saveValue(key, uuid, false);
  }

  public String getSynVersion() {
    final int key = 10;
    final String version = store.getValue(key, false);
    // Only null gets the default. An empty stored string is returned as it is.
    if (version == null) {
      return "and;1.0.0;appchina";
    }
    return version;
  }

  public void setYunNum(final String yunnum) {
    final int key = 11;
    store.saveValue(key, yunnum, false);
  }

  public String getYunNum(final Context context) {
    final int key = 11;
    String yunnum = store.getValue(key, false);
    // Falls back to "lastSynYunNum" in the "eCalendarSync" preferences. The fallback value is not
    // written back.
    if (yunnum == null) {
      final SharedPreferences sharedPreferences = context.getSharedPreferences("eCalendarSync",
          Context.MODE_PRIVATE);
      yunnum = sharedPreferences.getString("lastSynYunNum", "");
      if (yunnum == null || yunnum.length() == 0) {
        yunnum = "";
      }
    }
    return yunnum;
  }

  public void setSynEnabled(final boolean isEnabled) {
    final int key = 75;
    // Stored as the text "1" or "0".
    store.saveValue(key, isEnabled ? "1" : "0", false);
  }

  public void setSynSession(final String session) {
    final int key = 74;
    store.saveValue(key, session, true);
  }

  public String getSynSession() {
    final int key = 74;
    final String session = store.getValue(key, true);
    return session != null ? session : "";
  }

  public void setSynRemoteTag(final String tag) {
    final int key = 78;
    store.saveValue(key, tag, true);
  }

  public void setSynMark(final String markObject) {
    final int key = 97;
    store.saveValue(key, markObject, true);
  }

  public String getSynMark() {
    final int key = 97;
    final String mark = store.getValue(key, true);
    return mark != null ? mark : "";
  }

  /** The sync account is the user's uid. */
  public String getUid() {
    return getSynAccount();
  }

  /** The sync password holds the account's access token. */
  public String getAccessToken() {
    return getSynPassword();
  }

  public String getDeviceId() {
    return getSynDeviceUuid();
  }

  public String getDevice() {
    return getSynDeviceUuid();
  }

  /**
   * The account name of the last login, or "1001" to "1005" for a Sina, QQ, Renren, Baidu or
   * WeChat login. Logout keeps it, so the login screen can offer it again.
   */
  public void setLastLoginAccount(final String account) {
    // Key 59, the value getSynDeviceId reads (the change-password screen offers it for a reset).
    final int key = 59;
    store.saveValue(key, account, true);
  }

  public String getLastLoginAccount() {
    final int key = 59;
    final String account = store.getValue(key, true);
    return account != null ? account : "";
  }

  public String getSavedAccount() {
    return getLastLoginAccount();
  }

  public String getAccountId() {
    return getSynUserId();
  }
}
