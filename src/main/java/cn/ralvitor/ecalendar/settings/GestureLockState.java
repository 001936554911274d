package cn.ralvitor.ecalendar.settings;

import android.graphics.Bitmap;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.tools.weather.WeatherBackground;

/**
 * State the settings screens look at: whether the gesture lock is on, whether the main screen is
 * still open beneath them, and the main screen's current background.
 */
public class GestureLockState {
    /** Set when a gesture password has been created, cleared when the lock is switched off. */
    public static boolean isLockEnabled = false;

    public static boolean isMainActivityAlive() {
        return MainActivity.instance != null && MainActivity.instance.isAlive;
    }

    public static boolean isMainActivityRunning() {
        return isMainActivityAlive();
    }

    /** The main screen's background picture, or null for a plain colour. */
    public static Bitmap getBackgroundBitmap() {
        return WeatherBackground.getDefaultBitmap();
    }

    public static int getBackgroundColor() {
        return WeatherBackground.getBackgroundColor();
    }
}
