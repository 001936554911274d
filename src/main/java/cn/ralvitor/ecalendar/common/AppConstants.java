package cn.ralvitor.ecalendar.common;

import android.graphics.Color;
import android.os.Environment;

import cn.ralvitor.ecalendar.tools.systemcalendar.SystemCalendarSource;

/**
 * Storage paths are built once, when the class loads, from the external storage directory.
 */
public class AppConstants {
    public static final String rootDir;

    static {
        // This block must stay above the fields that append to rootDir. Java runs static
        // initializers in text order.
        rootDir = Environment.getExternalStorageDirectory().getPath() + "/etouch/.eCalendar/";
    }

    public static final String iconDir = rootDir + ".icon/";
    public static final String recordDir = rootDir + ".record/";
    public static final String fengPath = rootDir + "feng.jpg";
    /**
     * fengPathAlt points at the same file as fengPath.
     */
    public static final String fengPathAlt = rootDir + "feng.jpg";
    public static final String attachmentDir = rootDir + ".attachment/";
    public static final String defaultBgPath = rootDir + "defaultbg.jpg";
    public static final String widgetDir = rootDir + ".widget/";
    public static final String apksDir = rootDir + ".apks/";
    public static final String tempDir = rootDir + ".temp/";
    public static final String widgetSkinDir = rootDir + "widgetSkin/";
    public static final String themeDir = rootDir + "theme/";
    public static final String backgroundDir = rootDir + "background/";
    public static final String exitPageDir = rootDir + "exitpage/";
    public static final String delayDir = rootDir + ".delay/";
    public static final String crashDir;

    static {
        // The crash folder and the backup folder below lie outside rootDir.
        crashDir = Environment.getExternalStorageDirectory().getPath() + "/etouch/crash/";
    }

    public static final String pluginApkDir = rootDir + "pluginApk/";
    /**
     * The screen size starts at 0 until something assigns it.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static boolean debugEnabled = false;
    public static int displayMode = 0;
    public static int themeColorPrimary = Color.rgb(27, 163, 179);
    public static int themeColorSecondary = Color.rgb(30, 186, 204);
    public static SystemCalendarSource calendarSource = null;
    public static final String backupDir;
    public static boolean backupEnabled = false;

    static {
        backupDir = Environment.getExternalStorageDirectory().getPath() + "/eCalendarBackup/";
    }
}
