package cn.ralvitor.ecalendar.settings;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends local settings as one JSON string under "config". Its keys must match those
 * DownloadConfigThread reads back.
 */
class UploadConfigThread extends Thread {
    final ConfigSyncManager manager;

    UploadConfigThread(ConfigSyncManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        super.run();
        ECalendarPrefs prefs = ECalendarPrefs.getInstance(ApplicationManager.appContext);
        SyncSettings sync = SyncSettings.getInstance(ApplicationManager.appContext);
        AppSettings settings = AppSettings.getInstance(ApplicationManager.appContext);
        // Same devid derivation as DownloadConfigThread, so both must stay in step.
        String devid = AppUtils.encodeToString((settings.getDeviceId2() + settings.getMacAddress2() + settings.getSubscriberId2()).getBytes());
        try {
            // Hashtable rejects null values, so each getter below must return non-null. The
            // NullPointerException would not be caught by the JSONException handler.
            Hashtable hashParams = new Hashtable();
            hashParams.put("app_key", "YOUR_APP_KEY");
            hashParams.put("app_ts", "" + System.currentTimeMillis());
            hashParams.put("up", "ANDROID");
            hashParams.put("device", sync.getSynDeviceUuid());
            hashParams.put("uid", sync.getSynAccount());
            hashParams.put("acctk", sync.getSynPassword());
            hashParams.put("auth_token", AppUtils.getAuthToken());
            hashParams.put("devid", devid);
            JSONObject config = new JSONObject();
            config.put("notice_weather", settings.isShowCalendar() ? 1 : 0);
            config.put("notice_expend", settings.isShowWeather() ? 1 : 0);
            config.put("notice_weather_color", settings.getFontSize());
            config.put("notice_calendar", settings.isAutoLocate() ? 1 : 0);
            config.put("notice_calendar_color", settings.getFontStyle());
            config.put("calendar_show_type", settings.getWeatherState());
            String themePath = settings.getWeatherUrl();
            // The theme path and its two colors travel together, and only for paths starting with
            // "bg_". Download applies them under the same rule.
            if (!TextUtils.isEmpty(themePath) && themePath.startsWith("bg_")) {
                config.put("calendar_theme_path", themePath);
                config.put("calendar_theme_text", settings.getGradientColorStart());
                config.put("calendar_theme_icon", settings.getGradientColorEnd());
            }
            config.put("ugc_all", settings.isSyncEnabled() ? 1 : 0);
            config.put("ugc_task", settings.isFlagById(94) ? 1 : 0);
            config.put("ugc_note", settings.isFlagById(95) ? 1 : 0);
            config.put("ugc_festival", settings.isFlagById(96) ? 1 : 0);
            config.put("calendar_landscape_week", settings.getPushMode());
            config.put("system_festival_where", prefs.getWhereFes());
            config.put("calendar_week_first", settings.getDisplayMode());
            config.put("weather_notice", prefs.getWeatherNoticeState());
            config.put("weather_notice_time", prefs.getWeatherNoticeTime());
            hashParams.put("config", config.toString());
            NetworkUtils.addCommonParams(ApplicationManager.appContext, hashParams);
            // Signed last, after the common params are added. Anything put after this line is not
            // part of what signParams sees.
            hashParams.put("app_sign", AppUtils.signParams(hashParams));
            // The response is not read, and a failed post is not retried.
            NetworkUtils.getInstance().post(ApiUrls.clientConfigSetUrl, hashParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
