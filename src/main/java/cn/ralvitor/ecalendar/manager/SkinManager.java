package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.bean.Banner;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the server-supplied skins and the theme colours derived from them. Skins
 * are parsed from the config stored in ECalendarPrefs.
 */
public class SkinManager {
    private static SkinManager instance;

    private Context context;
    private Banner homeSkin;
    private Banner coverSkin;
    private Banner myDaySkin;
    private Banner alertSkin;

    private AppSettings themeStore;

    ECalendarPrefs settings;

    private SkinManager(Context context) {
        this.context = context;

        settings = ECalendarPrefs.getInstance(context);
        themeStore = AppSettings.getInstance(context);
    }

    public static SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Stores the new config, then compares the home skin URL with the one last applied
     * (getServerDefaultBg). A different non-empty URL starts a background download. An empty URL
     * while a server skin is still applied reverts to the local theme. getSkin parses each type
     * only once per instance, except that the home skin is parsed again after each new config.
     */
    public void updateTheme(String serverConfig) {
        if (serverConfig == null) serverConfig = "";
        settings.setDefaultBgInfoFromNet(serverConfig);
        homeSkin = null;

        String homeSkinUrl = getHomeSkinName();
        String serverUrl = settings.getServerDefaultBg();
        if (!TextUtils.isEmpty(homeSkinUrl)){
            if (!TextUtils.equals(homeSkinUrl, serverUrl)) {
                downloadTheme(homeSkinUrl);
            }

        } else {
            // Revert: forget the applied URL, flag the background as user-chosen, delete the
            // downloaded image, restore local colours, drop the cached bitmap and notify
            // listeners.
            if (!TextUtils.isEmpty(serverUrl)) {
                settings.setServerDefaultBg("");
                settings.setUserChangeDefaultBg(true);

                File file = new File(AppConstants.defaultBgPath);
                if (file.exists()) {
                    file.delete();
                }

                applyLocalTheme();
                ApplicationManager.getInstance().setBitmap(null, 0);
                MainActivity.themeChanged = true;
                ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CLIENT_CONFIG_THEME_CHANGE"));
            }
        }
    }

    /**
     * Without a network nothing is scheduled. serverDefaultBg is then unchanged, so the next
     * updateTheme call tries again.
     */
    private void downloadTheme(String bannerUrl) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            Thread th = new Thread(new ThemeDownloadTask(this, bannerUrl));
            th.start();
        }
    }

    /**
     * Derives one theme colour from the top strip of the image at path. It writes that colour to
     * both gradient ends and to both AppConstants colours. An undecodable file leaves everything
     * unchanged.
     */
    void extractThemeColor(String path) {
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm != null) {
            // Images up to 80dp tall are used whole, and taller ones are cut to the top 70dp. At
            // 3x density 80dp is 240px: a 1000px tall image yields a 210px strip, while a 200px
            // one is used whole.
            int cropedHeight = (bm.getHeight() <= AppUtils.dpToPx(context, 80.0F)) ? bm.getHeight() : AppUtils.dpToPx(context, 70.0F);
            Bitmap croped = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), cropedHeight);
            if (croped != null) {
                android.support.v7.graphics.Palette palette = android.support.v7.graphics.Palette.generate(croped);
                android.support.v7.graphics.Palette.Swatch vibrant = palette.getVibrantSwatch();
                android.support.v7.graphics.Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                android.support.v7.graphics.Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
                android.support.v7.graphics.Palette.Swatch muted = palette.getMutedSwatch();
                android.support.v7.graphics.Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                android.support.v7.graphics.Palette.Swatch lightMuted = palette.getLightMutedSwatch();

                // The first non-null result in the order below wins. If all are null, the current
                // primary colour is kept.
                int colorValue = AppConstants.themeColorPrimary;             // 默认值
                if (lightVibrant != null) {
                    colorValue = lightVibrant.getRgb();
                } else if(lightMuted != null) {
                    colorValue = lightMuted.getRgb();
                } else if(vibrant != null) {
                    colorValue = vibrant.getRgb();
                } else if(muted != null) {
                    colorValue = muted.getRgb();
                } else if(darkMuted != null) {
                    colorValue = darkMuted.getRgb();
                } else if(darkVibrant != null) {
                    colorValue = darkVibrant.getRgb();
                }

                try{
                    // The stored and static colours change together: if the hex conversion throws,
                    // neither is updated.
                    String c = AppUtils.toHexColor(colorValue);
                    themeStore.setGradientColors(c, c);

                    AppConstants.themeColorPrimary = colorValue;
                    AppConstants.themeColorSecondary = colorValue;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (croped != null) croped.recycle();
        }

        if (bm != null) bm.recycle();
    }

    /**
     * A value starting with bg_ names a built-in theme. Its colours come from the same index in
     * themes_text (start) and themes_icon (end), so the three arrays must stay aligned. Any other
     * non-empty value is treated as an image file path, and an empty one changes nothing.
     */
    private void applyLocalTheme() {
        String weatherUrl= AppSettings.getInstance(context).getWeatherUrl();
        if(!TextUtils.isEmpty(weatherUrl)){
            if(weatherUrl.startsWith("bg_")){
                String[]strArr=context.getResources().getStringArray(R.array.themes_name);
                String[] strIconArr=context.getResources().getStringArray(R.array.themes_icon);
                String[] strTextArr=context.getResources().getStringArray(R.array.themes_text);
                for (int i=0;i<strArr.length;i++){
                    if (TextUtils.equals(weatherUrl, strArr[i])){
                        themeStore.setGradientColors(strTextArr[i], strIconArr[i]);
                        AppConstants.themeColorPrimary = themeStore.getGradientColorStartValue();
                        AppConstants.themeColorSecondary = themeStore.getGradientColorEndValue();

                        break;
                    }
                }
            }else{
                extractThemeColor(weatherUrl);

            }
        }
    }

    private String getSkinConfig() {
        return settings.getDefaultBgInfoFromNet();
    }

    /**
     *
     * @param type 0-myday
     *            1-cover
     *            2-alert
     *            3-home
     */
    public Banner getSkin(int type) {
        // Returns null when no config is stored or the type is unknown. The Banner is cached even
        // when no entry matches or the JSON fails to parse. Later calls then return that unfilled
        // Banner until resetInstance (or, for the home skin, the next updateTheme). When several
        // entries share the key, each later one is filled
        // over the earlier.
        Banner skins = null;

        String config = getSkinConfig();
        if (!TextUtils.isEmpty(config)) {
            switch (type) {
                case 0:
                    if (myDaySkin == null) {
                        myDaySkin = new Banner();
                        try {
                            JSONArray _array = new JSONArray(config);
                            for (int i = 0; i < _array.length(); i++) {
                                JSONObject _obj = _array.getJSONObject(i);
                                String key = _obj.has("key") ? _obj.getString("key") : "";
                                if (key.equals("skin_myday")) {
                                    myDaySkin.fillFromJson(_obj);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    skins = myDaySkin;

                    break;
                case 1:
                    if (coverSkin == null) {
                        coverSkin = new Banner();

                        try {
                            JSONArray _array = new JSONArray(config);
                            for (int i = 0; i < _array.length(); i++) {
                                JSONObject _obj = _array.getJSONObject(i);
                                String key = _obj.has("key") ? _obj.getString("key") : "";
                                if (key.equals("skin_cover")) {
                                    coverSkin.fillFromJson(_obj);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    skins = coverSkin;

                    break;

                case 2:
                    if (alertSkin == null) {
                        alertSkin = new Banner();

                        try {
                            JSONArray _array = new JSONArray(config);
                            for (int i = 0; i < _array.length(); i++) {
                                JSONObject _obj = _array.getJSONObject(i);
                                String key = _obj.has("key") ? _obj.getString("key") : "";
                                if (key.equals("skin_alert")) {
                                    alertSkin.fillFromJson(_obj);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    skins = alertSkin;

                    break;

                case 3:
                    if (homeSkin == null) {
                        homeSkin = new Banner();

                        try {
                            JSONArray _array = new JSONArray(config);
                            for (int i = 0; i < _array.length(); i++) {
                                JSONObject _obj = _array.getJSONObject(i);
                                String key = _obj.has("key") ? _obj.getString("key") : "";
                                if (key.equals("skin_home")) {
                                    homeSkin.fillFromJson(_obj);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    skins = homeSkin;

                    break;

                default:
                    break;
            }
        }

        return skins;
    }

    public String getHomeSkinName() {
        getSkin(3);

        // homeSkin is null only when no config is stored, and then "" is returned.
        return homeSkin == null ? "" : homeSkin.bannerUrl;
    }

    /**
     * 主界面皮肤下载
     */
    public static boolean downloadImage(String url) {

        // Blocking network read on the calling thread. The image is written to defaultBgPath only
        // when storage is mounted, yet the result is true even when it is not, so callers must
        // check the file. .png URLs stay PNG and anything else becomes JPEG, at quality 100. A
        // stream that does not decode leaves image null, and the call returns false.
        if (!TextUtils.isEmpty(url)) {
            File bgorg = new File(AppConstants.defaultBgPath);
            InputStream input = null;
            FileOutputStream fos = null;
            boolean downloaded;
            try {
                URL imageUrl = new URL(url);
                URLConnection conn = imageUrl.openConnection();
                conn.connect();
                input = conn.getInputStream();

                Bitmap image = BitmapFactory.decodeStream(input);
                if (ImageFileUtil.isSdcardMounted()) {
                    fos = new FileOutputStream(bgorg);
                    if (image.compress((url.toLowerCase().endsWith(".png")) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos))
                        fos.flush();
                }

                downloaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                downloaded = false;
            } finally {
                // a failed close counts as a failed download
                try {
                    if (input != null)
                        input.close();
                    if (fos != null)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    downloaded = false;
                }
            }

            return downloaded;
        }

        return false;
    }

    /**
     * Drops the singleton and its cached skins, so the next getInstance parses the stored config
     * again.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * A home view is reported only when no local background is chosen and the applied server
     * background is the current home skin.
     */
    private void reportHomeAd(PeacockManager pm) {
        if (pm != null) {
            String weatherUrl = AppSettings.getInstance(context).getWeatherUrl();
            if (TextUtils.isEmpty(weatherUrl)) {
                String serverUrl = ECalendarPrefs.getInstance(context).getServerDefaultBg();
                if (!TextUtils.isEmpty(serverUrl)) {
                    SkinManager sm = SkinManager.getInstance(context);
                    Banner home = sm.getSkin(3);
                    if (home != null && serverUrl.equals(home.bannerUrl)) {
                        ADEventBean adItem = new ADEventBean("view", System.currentTimeMillis(), home.id, 6, home.anchor);
                        adItem.tongji_type = 1;
                        adItem.tongji_url = "";
                        adItem.store_type = 1;

                        pm.addAdEventUGC(ApplicationManager.appContext, adItem);
                    }
                }
            }
        }
    }

    /**
     * Other skin types are reported only when their image is already cached. Type 2 also sends a
     * stats event carrying remind_view.
     */
    public void reportAd(PeacockManager pm, int skinType) {
        if (skinType == 3) {
            reportHomeAd(pm);
        } else {
            if (pm != null) {
                SkinManager sm = SkinManager.getInstance(context);
                Banner r = sm.getSkin(skinType);
                if (r != null && isImageCached(r.bannerUrl)) {  // 皮肤存在且图片已缓存
                    switch (skinType) {
                        case 2:
                            HashMap<String, String> map = new HashMap<>();
                            map.put("remind_view", String.valueOf(r.id));
                            com.umeng.analytics.MobclickAgent.onEvent(context, "stats_verify", map);
                            break;

                        default:

                            break;
                    }

                    ADEventBean adItem = new ADEventBean("view", System.currentTimeMillis(), r.id, 6, r.anchor);
                    adItem.tongji_type = 1;
                    adItem.tongji_url = "";
                    adItem.store_type = 1;
                    pm.addAdEventUGC(ApplicationManager.appContext, adItem);
                }
            }
        }
    }

    /**
     * Local paths are checked directly, and only URLs starting with http: are mapped into iconDir.
     * Creates iconDir as a side effect.
     */
    private boolean isImageCached(String url) {
        boolean ret = false;
        File sdcardDir = new File(AppConstants.iconDir);
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }
        if (!url.startsWith("http:")) {
            ret = (new File(url)).exists();
        } else {
            String temp = url;
            if (temp.contains("?")) {
                temp = url.substring(0, url.indexOf("?"));
            }
            try {
                temp = URLDecoder.decode(temp, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The cache name is the last path segment with the query dropped and URL-decoded. A
            // URL ending in /img/sky%20blue.jpg?v=2 maps to iconDir + "sky blue.jpg". If decoding
            // fails, the encoded name is used.
            String name = temp.substring(temp.lastIndexOf("/") + 1);

            File f = new File(AppConstants.iconDir + name);
            ret = f.exists();
        }

        return ret;
    }
}
