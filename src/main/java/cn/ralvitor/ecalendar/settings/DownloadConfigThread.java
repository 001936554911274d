package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.MainCalendarFragment;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.ThemeInfo;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulls the server's config, applies it locally, then tells views and widgets to refresh. Runs off
 * the main thread, so settings and static flags are written from a background thread.
 */
class DownloadConfigThread extends Thread {
    final ConfigSyncManager manager;

    DownloadConfigThread(ConfigSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        super.run();
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(ApplicationManager.appContext);
        SyncSettings sync = SyncSettings.getInstance(ApplicationManager.appContext);
        AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
        String devid = AppUtils.encodeToString((settings.getDeviceId2() + settings.getMacAddress2() + settings.getSubscriberId2()).getBytes());
        try {
            Hashtable hashParams = new Hashtable();
            hashParams.put("app_key", "YOUR_APP_KEY");
            hashParams.put("app_ts", "" + System.currentTimeMillis());
            hashParams.put("up", "ANDROID");
            hashParams.put("device", sync.getSynDeviceUuid());
            hashParams.put("uid", sync.getSynAccount());
            hashParams.put("acctk", sync.getSynPassword());
            hashParams.put("auth_token", AppUtils.getAuthToken());
            hashParams.put("devid", devid);
            NetworkUtils.addCommonParams(ApplicationManager.appContext, hashParams);
            hashParams.put("app_sign", AppUtils.signParams(hashParams));
            String json = NetworkUtils.getInstance().request(ApiUrls.clientConfigGetUrl, hashParams);
            // An empty response, a status other than 1000, or a missing data or config object
            // leaves every setting unchanged.
            if (!TextUtils.isEmpty(json)) {
                JSONObject response = new JSONObject(json);
                if (response.optInt("status") == 1000) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        JSONObject config = data.optJSONObject("config");
                        if (config != null) {
                            // Festival location changed; cleared when the server sends none
                            boolean watchFes = true;
                            boolean themeUpdated = false;
                            // Each key is applied only if present, so an absent key keeps the
                            // local value. A present non-numeric value reads as 0 through optInt
                            // and turns a flag off.
                            if (config.has("notice_weather")) {
                                settings.setShowCalendar(config.optInt("notice_weather") == 1);
                            }
                            if (config.has("notice_expend")) {
                                settings.setShowWeather(config.optInt("notice_expend") == 1);
                            }
                            if (config.has("notice_weather_color")) {
                                settings.setFontSize(config.optInt("notice_weather_color"));
                            }
                            if (config.has("notice_calendar")) {
                                settings.setAutoLocate(config.optInt("notice_calendar") == 1);
                            }
                            if (config.has("notice_calendar_color")) {
                                settings.setFontStyle(config.optInt("notice_calendar_color"));
                            }
                            if (config.has("calendar_show_type")) {
                                settings.setWeatherState(config.optInt("calendar_show_type"));
                            }
                            if (config.has("calendar_theme_path")) {
                                String themePath = config.optString("calendar_theme_path");
                                String textColor = config.optString("calendar_theme_text");
                                String iconColor = config.optString("calendar_theme_icon");
                                // The path must start with "bg_" and both colors must be
                                // non-empty, or the theme is left alone. This keeps the path and
                                // colors changing together.
                                if (!TextUtils.isEmpty(themePath) && themePath.startsWith("bg_") && !TextUtils.isEmpty(textColor) && !TextUtils.isEmpty(iconColor)) {
                                    settings.setWeatherUrl(themePath);
                                    settings.setGradientColors(textColor, iconColor);
                                    themeUpdated = true;
                                }
                            }
                            if (config.has("ugc_all")) {
                                settings.setSyncEnabled(config.optInt("ugc_all") == 1);
                            }
                            if (config.has("ugc_task")) {
                                settings.setFlagById(94, config.optInt("ugc_task") == 1);
                            }
                            if (config.has("ugc_note")) {
                                settings.setFlagById(95, config.optInt("ugc_note") == 1);
                            }
                            if (config.has("ugc_festival")) {
                                settings.setFlagById(96, config.optInt("ugc_festival") == 1);
                            }
                            if (config.has("calendar_landscape_week")) {
                                settings.setPushMode(config.optInt("calendar_landscape_week"));
                            }
                            // Unlike the other keys, this one is read without has(). optString
                            // yields "" for a missing key, which counts as none.
                            String where_fes = config.optString("system_festival_where");
                            if (TextUtils.isEmpty(where_fes)) {
                                watchFes = false;
                            } else {
                                prefs.setWhereFes(where_fes);
                            }
                            if (config.has("calendar_week_first")) {
                                settings.setVersionCode(config.optInt("calendar_week_first"));
                            }
                            if (config.has("weather_notice")) {
                                prefs.setWeatherNoticeState(config.optInt("weather_notice"));
                            }
                            if (config.has("weather_notice_time")) {
                                prefs.setWeatherNoticeTime(config.optInt("weather_notice_time"));
                            }
                            // Theme colors are copied into the static AppConstants fields and the
                            // cached bitmap is cleared only when path and colors were actually
                            // replaced.
                            if (themeUpdated) {
                                AppConstants.themeColorPrimary = settings.getGradientColorStartValue();
                                AppConstants.themeColorSecondary = settings.getGradientColorEndValue();
                                ApplicationManager.getInstance().setBitmap(null, 0);
                                MainActivity.themeChanged = true;
                                ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CLIENT_CONFIG_THEME_CHANGE"));
                            }
                            // These broadcasts and refresh flags fire whenever a config object
                            // arrives, even if none of its keys changed anything.
                            MainCalendarFragment.landscapeMode = settings.getPushMode();
                            ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideNotification"));
                            ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_viewHideWeeklyNotification"));
                            ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CC_ETOUCH_ECALENDAR_WIDGET_MONTH_UPDATE"));
                            MainCalendarFragment.forceRefresh = true;
                            // Posted only when the server sent a non-empty festival location.
                            if (watchFes) {
                                de.greenrobot.event.EventBus.getDefault().post(new ThemeInfo());
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only the initial parse can throw here, so a malformed body is logged and no setting
            // has been changed.
            e.printStackTrace();
        }
    }
}
