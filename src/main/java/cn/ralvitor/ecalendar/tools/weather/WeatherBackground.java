package cn.ralvitor.ecalendar.tools.weather;

import android.graphics.Bitmap;

import cn.ralvitor.ecalendar.common.ApplicationManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background the weather screens share with the main screen. EFragmentActivity.getBackgoundImage
 * leaves the current picture and its gradient colour in ApplicationManager; a picture the user
 * chose is decoded once and cached there too. During a weather refresh the screen cross-fades to
 * the new picture, whose halfway frame is kept here until the fade ends.
 */
public class WeatherBackground {
    /** Runs the city searches one after another. */
    public static ExecutorService executor;
    private static boolean animating = false;
    private static Bitmap halfwayBitmap;

    /** The current background picture; null when the background is a plain colour. */
    public static Bitmap getDefaultBitmap() {
        return ApplicationManager.getInstance().getCurrentBitmap();
    }

    /** The colour of a plain background (the start of the gradient). */
    public static int getBackgroundColor() {
        return ApplicationManager.getInstance().getBitmapPosition();
    }

    /** The decoded picture the user chose, or null before the first decode. */
    public static Bitmap getCachedBitmap() {
        return ApplicationManager.getInstance().getCachedBitmap();
    }

    public static void setCachedBitmap(Bitmap bitmap) {
        ApplicationManager.getInstance().setCachedBitmap(bitmap);
    }

    /** How many screens lie beneath the top one; 0 when the top screen is the only one. */
    public static int getStackSize() {
        return Math.max(ApplicationManager.getInstance().getActivityIndex(), 0);
    }

    /**
     * A cross-fade from the weather status to the background type is starting, towards
     * halfwayBitmap.
     */
    public static void setAnimationFromTo(int from, int to, Bitmap bitmap) {
        halfwayBitmap = bitmap;
    }

    public static Bitmap getHalfwayBitmap() {
        return halfwayBitmap;
    }

    /** Set while a cross-fade runs; clearing it also drops the halfway picture. */
    public static void setAnimationState(boolean running) {
        animating = running;
        if (!running) {
            halfwayBitmap = null;
        }
    }

    public static synchronized void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
}
