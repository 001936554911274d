package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

import org.json.JSONObject;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.PreferenceStore;

/**
 * Typed accessors over PreferenceStore. Every value is stored as a string under an integer key,
 * and each getter supplies its own default when nothing is stored.
 */
public class AppSettings {

    private static AppSettings instance = null;
    private Context context = null;
    private PreferenceStore manager = null;

    private AppSettings(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        manager = PreferenceStore.getInstance(context.getApplicationContext());
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Read from telephony once and cached. An empty result is saved as "", which still counts as
     * empty, so later calls query telephony again.
     */
    public String getDeviceId2() {
        String deviceId = manager.getValue(12, false);
        if (TextUtils.isEmpty(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            deviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
            manager.saveValue(12, deviceId, false);
        }

        return deviceId;
    }

    public String getSubscriberId2() {

        String subscriberId = manager.getValue(13, false);
        if (TextUtils.isEmpty(subscriberId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = tm.getSubscriberId();
            subscriberId = TextUtils.isEmpty(subscriberId) ? "" : subscriberId;
            manager.saveValue(13, subscriberId, false);
        }

        return subscriberId;
    }

    public String getMacAddress2() {
        String macAddress = manager.getValue(80, false);
        if (TextUtils.isEmpty(macAddress)) {
            // Uses ApplicationManager.appContext, not this object's context. An empty address is
            // retried on every call, as with the device id.
            WifiManager wifi = (WifiManager) ApplicationManager.appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
            macAddress = TextUtils.isEmpty(macAddress) ? "" : macAddress;
            manager.saveValue(80, macAddress, false);
        }

        return macAddress;
    }

    public void setWeatherSource(String source) {
        manager.saveValue(90, source, false);
    }

    public String getWeatherSource() {
        String source = manager.getValue(90, false);
        // Only null becomes "". A stored empty string is returned unchanged.
        source = source == null ? "" : source;

        return source;
    }

    public void setWeatherUrl(String url) {
        manager.saveValue(86, url, false);
    }

    public String getWeatherUrl() {
        String url = manager.getValue(86, false);
        url = url == null ? "" : url;

        return url;
    }

    public void setGradientColors(String from, String to) {
        manager.saveValue(83, from, false);
        manager.saveValue(84, to, false);
    }

    public String getGradientColorEnd() {
        String colorEnd = manager.getValue(84, false);
        // Colors are stored as six hex digits without '#'. The "Value" getters below prepend '#'
        // and use alpha "FF".
        colorEnd = colorEnd == null ? "49BAF2" : colorEnd;

        return colorEnd;
    }

    public String getGradientColorStart() {
        String colorStart = manager.getValue(83, false);
        colorStart = colorStart == null ? "41A6D9" : colorStart;

        return colorStart;
    }

    public int getGradientColorStartValue() {
        int colorStartValue;
        String colorStart = manager.getValue(83, false);
        if (colorStart == null) {
            // Matches the string default: 0x41=65, 0xA6=166, 0xD9=217.
            colorStartValue = Color.rgb(65, 166, 217);
        } else {
            colorStartValue = AppUtils.parseColorWithAlpha("#" + colorStart, "FF");
        }

        return colorStartValue;
    }

    public int getGradientColorEndValue() {
        int colorEndValue;
        String colorEnd = manager.getValue(84, false);
        if (colorEnd == null) {
            // Matches the string default: 0x49=73, 0xBA=186, 0xF2=242.
            colorEndValue = Color.rgb(73, 186, 242);
        } else {
            colorEndValue = AppUtils.parseColorWithAlpha("#" + colorEnd, "FF");
        }

        return colorEndValue;
    }

    public void setLastAddress(String address) {
        manager.saveValue(15, address, false);
    }

    public String getLastAddress() {
        String address = manager.getValue(15, false);
        address = address == null ? "" : address;
        return address;
    }

    public void setLastCity(String city) {
        manager.saveValue(16, city, false);
    }

    public String getLastCity() {
        String city = manager.getValue(16, false);
        city = city == null ? "" : city;

        return city;
    }

    public void setCurrentCity(String city) {
        manager.saveValue(17, city, false);
    }

    public String getCurrentCity() {
        String city = manager.getValue(17, false);
        city = city == null ? "" : city;

        return city;
    }

    public void setCityPair(String city1, String city2) {
        manager.saveValue(18, city1, false);
        manager.saveValue(19, city2, false);
    }

    public String getCityPairFirst() {
        String city = manager.getValue(18, false);
        city = city == null ? "" : city;

        return city;
    }

    public String getCityPairSecond() {
        String city = manager.getValue(19, false);
        city = city == null ? "" : city;

        return city;
    }

    public void setUpdateInterval(long interval) {
        manager.saveValue(20, interval + "", false);
    }

    public long getUpdateInterval() {
        String interval = manager.getValue(20, false);
        // The default is 21,600,000 ms, which is 6 hours. A stored value that is not a number
        // throws NumberFormatException.
        return TextUtils.isEmpty(interval) ? 21600000L : Long.valueOf(interval);
    }

    public void setPreviousVersion(int version) {
        manager.saveValue(21, version + "", false);
    }

    public int getPreviousVersion() {
        String version = manager.getValue(21, false);
        return TextUtils.isEmpty(version) ? 0 : Integer.valueOf(version);
    }

    /**
     * Reads the same key as getLoginToken.
     */
    public String getLoginTokenRaw() {
        String loginToken = manager.getValue(22, false);
        loginToken = loginToken == null ? "" : loginToken;

        return loginToken;
    }

    public void setCityCode(String cityCode) {
        manager.saveValue(23, cityCode, false);
    }

    public String getCityCode() {
        String cityCode = manager.getValue(23, false);
        cityCode = cityCode == null ? "" : cityCode;

        return cityCode;
    }

    public void setLocationInfo(String name, String type, String extra) {
        manager.saveValue(25, name, false);
        manager.saveValue(26, type, false);
        manager.saveValue(27, extra, false);
    }

    public String getLocationName() {
        String name = manager.getValue(25, false);
        name = name == null ? "未设置" : name;

        return name;
    }

    public String getLocationType() {
        String type = manager.getValue(26, false);
        type = type == null ? "default" : type;

        return type;
    }

    public String getLocationExtra() {
        String extra = manager.getValue(27, false);
        extra = extra == null ? "" : extra;

        return extra;
    }

    public boolean isAlarmEnabled() {
        String alarm = manager.getValue(32, false);
        // Only "1" counts as true, and a missing value means false. Other flags in this class
        // default to true.
        return TextUtils.isEmpty(alarm) ? false : alarm.equals("1");
    }

    public void setNotificationEnabled(boolean enabled) {
        manager.saveValue(33, enabled ? "1" : "0", false);
    }

    public boolean isNotificationEnabled() {
        String notification = manager.getValue(33, false);
        return TextUtils.isEmpty(notification) ? false : notification.equals("1");
    }

    public void setVersionCode(int code) {
        // Key 34 is also what getDisplayMode reads, so that getter returns the value stored here.
        manager.saveValue(34, code + "", false);
    }

    public int getDisplayMode() {
        String code = manager.getValue(34, false);
        return TextUtils.isEmpty(code) ? 0 : Integer.valueOf(code);
    }

    public void setVibrateEnabled(boolean enabled) {
        manager.saveValue(35, enabled ? "1" : "0", false);
    }

    public boolean isVibrateEnabled() {
        String vibrate = manager.getValue(35, false);
        return TextUtils.isEmpty(vibrate) ? false : vibrate.equals("1");
    }

    /**
     * The deprecated legacy flags store nothing and always read false.
     */
    @Deprecated
    public void setLegacyFlagOne(boolean enabled) {
    }

    @Deprecated
    public boolean isLegacyFlagOne() {
        return false;
    }

    @Deprecated
    public void setLegacyFlagTwo(boolean enabled) {
    }

    @Deprecated
    public boolean isLegacyFlagTwo() {
        return false;
    }

    public void setSkinName(String name) {
        manager.saveValue(36, name, false);
    }

    public String getSkinName() {
        String name = manager.getValue(36, false);
        name = name == null ? "" : name;
        return name;
    }

    public void setShowCalendar(boolean enabled) {
        manager.saveValue(37, enabled ? "1" : "0", false);
    }

    public boolean isShowCalendar() {
        String show = manager.getValue(37, false);
        // A missing value means true.
        return TextUtils.isEmpty(show) ? true : show.equals("1");
    }

    public void setShowWeather(boolean enabled) {
        manager.saveValue(76, enabled ? "1" : "0", false);
    }

    public boolean isShowWeather() {
        String show = manager.getValue(76, false);
        return TextUtils.isEmpty(show) ? true : show.equals("1");
    }

    public void setAutoLocate(boolean enabled) {
        manager.saveValue(73, enabled ? "1" : "0", false);
    }

    public boolean isAutoLocate() {
        String locate = manager.getValue(73, false);
        // A missing value means false.
        return !TextUtils.isEmpty(locate) ? locate.equals("1") : false;
    }

    public void setFontSize(int size) {
        manager.saveValue(38, size + "", false);
    }

    public int getFontSize() {
        String size = manager.getValue(38, false);
        // The default is -1 when unset.
        return TextUtils.isEmpty(size) ? -1 : Integer.valueOf(size);
    }

    public void setFontStyle(int style) {
        manager.saveValue(77, style + "", false);
    }

    public int getFontStyle() {
        String size = manager.getValue(77, false);
        return TextUtils.isEmpty(size) ? 0 : Integer.valueOf(size);
    }

    public void setSoundEnabled(boolean enabled) {
        manager.saveValue(41, enabled ? "1" : "0", false);
    }

    public boolean isSoundEnabled() {
        String sound = manager.getValue(41, false);
        return TextUtils.isEmpty(sound) ? true : sound.equals("1");
    }

    /** Whether the built-in festivals ring (key 41, the system festival switch of the reminder settings). */
    public boolean isFestivalRingEnabled() {
        return isSoundEnabled();
    }

    public void setShakeEnabled(boolean enabled) {
        manager.saveValue(42, enabled ? "1" : "0", false);
    }

    public boolean isShakeEnabled() {
        String shake = manager.getValue(42, false);
        return TextUtils.isEmpty(shake) ? true : shake.equals("1");
    }

    public void setLastSyncTime(long time) {
        manager.saveValue(44, time + "", false);
    }

    public long getLastSyncTime() {
        String time = manager.getValue(44, false);
        return TextUtils.isEmpty(time) ? 0 : Long.valueOf(time);
    }

    public void setAutoUpdate(boolean enabled) {
        manager.saveValue(45, enabled ? "1" : "0", false);
    }

    public void setLastImage(String image) {
        manager.saveValue(46, image, false);
    }

    public String getLastImage() {
        String image = manager.getValue(46, false);
        image = image == null ? "" : image;

        return image;
    }

    public void setBackgroundPath(String path) {
        manager.saveValue(71, path, false);
    }

    public String getBackgroundPath() {
        String path = manager.getValue(71, false);
        path = path == null ? "" : path;

        return path;
    }

    public void setLoginToken(String token) {
        manager.saveValue(22, token, false);
    }

    public String getLoginToken() {
        String token = manager.getValue(22, false);
        token = token == null ? "" : token;
        return token;
    }

    public void setListStyle(int style) {
        manager.saveValue(47, style + "", false);
    }

    public int getListStyle() {
        String style = manager.getValue(47, false);
        return TextUtils.isEmpty(style) ? 0 : Integer.valueOf(style);
    }

    public void setListOrder(int order) {
        manager.saveValue(48, order + "", false);
    }

    public int getListOrder() {
        String order = manager.getValue(48, false);
        return TextUtils.isEmpty(order) ? 0 : Integer.valueOf(order);
    }

    public void setLastPicture(String picture) {
        manager.saveValue(52, picture, false);
    }

    public String getLastPicture() {
        String picture = manager.getValue(52, false);
        picture = picture == null ? "" : picture;

        return picture;
    }

    // Stored as yyyyMMdd-style integer
    public void setDateStamp(int year, int month, int day) {
        // Month and day must each stay under 100 to keep the fields apart. Year 1, month 2, day 3
        // gives 10203.
        int stamp = year * 10000 + month * 100 + day;
        manager.saveValue(56, stamp + "", false);
    }

    /** The day (year, month and day joined as text) the holiday check was last scheduled on */
    public void setHolidayCheckDate(String date) {
        manager.saveValue(57, date, false);
    }

    public String getHolidayCheckDate() {
        String date = manager.getValue(57, false);
        return date == null ? "" : date;
    }

    public int getDateStamp() {
        int stamp = 0;
        String time = manager.getValue(56, false);
        if (!TextUtils.isEmpty(time)) {
            try {
                // A stored value that cannot be parsed reads as 0 instead of throwing.
                stamp = Integer.valueOf(time);
            } catch (Exception e) {

            }
        }

        return stamp;
    }

    public void setFirstLaunch(boolean first) {
        // Stored as "true"/"false", unlike the "1"/"0" flags. Boolean.valueOf gives true only for
        // "true", ignoring case.
        manager.saveValue(55, first + "", false);
    }

    public boolean isFirstLaunch() {
        String first = manager.getValue(55, false);
        return TextUtils.isEmpty(first) ? false : Boolean.valueOf(first);
    }

    public void setCurrentVoice(String voice) {
        manager.saveValue(65, voice, false);
    }

    public String getCurrentVoice() {
        // Returns null when unset, unlike most getters here.
        String voice = manager.getValue(65, false);

        return voice;
    }

    public String getRandomKey() {
        String keyStr = manager.getValue(70, false);
        // Generated once and then reused. 15 letters from 26 give 26^15 possible keys.
        if (TextUtils.isEmpty(keyStr)) {
            // 15 random lowercase letters, generated once and then stored
            StringBuffer keys = new StringBuffer();
            Random r = new Random();
            for (int i = 0; i < 15; i++) {
                keys.append((char) ('a' + r.nextInt(26)));
            }

            manager.saveValue(70, keys.toString(), false);
            keyStr = keys.toString();
        }

        return keyStr;
    }

    public void setLocationJson(String city1, String cityKey1, String city2, String cityKey2, String lat, String lon,
                                String address) {
        // On a JSON error the stack trace is printed and nothing is saved.
        try {
            JSONObject json = new JSONObject();
            json.put("city1", city1);
            json.put("cityKey1", cityKey1);
            json.put("city2", city2);
            json.put("cityKey2", cityKey2);
            json.put("lat", lat);
            json.put("lon", lon);
            json.put("address", address);
            manager.saveValue(81, json.toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty object when nothing is stored, and null when the stored text fails to
     * parse. The getters below check for null.
     */
    public JSONObject getLocationJson() {
        JSONObject json = null;
        try {
            String content = manager.getValue(81, false);
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
            } else {
                json = new JSONObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getLatitude() {
        String latitude = "";
        JSONObject json = getLocationJson();
        if (json != null) {
            latitude = json.optString("lat");
        }

        return latitude;
    }

    public String getLongitude() {
        String longitude = "";
        JSONObject json = getLocationJson();
        if (json != null) {
            longitude = json.optString("lon");
        }

        return longitude;
    }

    public String getCityKey() {
        String cityKey = "";
        JSONObject json = getLocationJson();
        if (json != null) {
            // Reads cityKey2, not cityKey1.
            cityKey = json.optString("cityKey2");
        }

        return cityKey;
    }

    public void setWeatherState(int state) {
        manager.saveValue(82, state + "", false);
    }

    public int getWeatherState() {
        String state = manager.getValue(82, false);
        return TextUtils.isEmpty(state) ? 0 : Integer.valueOf(state);
    }

    public void setPushMode(int mode) {
        manager.saveValue(85, mode + "", false);
    }

    public int getPushMode() {
        String mode = manager.getValue(85, false);
        // The default is -2 when unset.
        return TextUtils.isEmpty(mode) ? -2 : Integer.valueOf(mode);
    }

    public void setFavoriteCities(String cities) {
        manager.saveValue(87, cities, false);
    }

    public String getFavoriteCities() {
        // Returns null when unset.
        return manager.getValue(87, false);
    }

    public void setSyncEnabled(boolean enabled) {
        manager.saveValue(91, enabled ? "1" : "0", false);
    }

    public boolean isSyncEnabled() {
        String sync = manager.getValue(91, false);
        return TextUtils.isEmpty(sync) ? true : sync.equals("1");
    }

    /**
     * Stores a flag under any key. The caller must pick a key that no other setting uses. Unset
     * keys read as true.
     */
    public void setFlagById(int key, boolean flag) {
        manager.saveValue(key, flag ? "1" : "0", false);
    }

    public boolean isFlagById(int key) {
        String flag = manager.getValue(key, false);
        return TextUtils.isEmpty(flag) ? true : flag.equals("1");
    }

    /**
     * The package the widgets belong to, for the provider's widget settings.
     */
    public String getWidgetPackageName() {
        return context.getPackageName();
    }

    /**
     * Widgets show the time in 24-hour form when the system clock does.
     */
    public boolean getWidgetUse24Hours() {
        return android.text.format.DateFormat.is24HourFormat(context);
    }
}
