package cn.ralvitor.ecalendar.manager;

import android.content.Intent;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;

/**
 * Downloads the home skin off the main thread and applies it.
 */
class ThemeDownloadTask implements Runnable {
    final SkinManager outer;
    final String themeUrl;

    ThemeDownloadTask(SkinManager skinManager, String bannerUrl) {
        outer = skinManager;
        themeUrl = bannerUrl;
    }

    @Override
    public void run() {
        boolean downloaded = SkinManager.downloadImage(themeUrl);
        File f = new File(AppConstants.defaultBgPath);
        // Both checks are needed, since downloadImage returns true without writing when storage is
        // unmounted.
        if (f.exists() && downloaded) {
            // Colours are set before the URL is recorded and the broadcast is sent, so receivers
            // see the new theme. Recording the URL also stops updateTheme downloading it again.
            outer.extractThemeColor(AppConstants.defaultBgPath);

            outer.settings.setServerDefaultBg(themeUrl);
            outer.settings.setUserChangeDefaultBg(false);
            ApplicationManager.getInstance().setBitmap(null, 0);

            MainActivity.themeChanged = true;
            ApplicationManager.appContext.sendBroadcast(new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.CLIENT_CONFIG_THEME_CHANGE"));
        }
    }

}
