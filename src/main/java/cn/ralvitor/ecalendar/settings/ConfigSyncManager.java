package cn.ralvitor.ecalendar.settings;

/**
 * Manages client config upload/download to the server.
 * Uses background threads to upload and download config data.
 */
public class ConfigSyncManager {
    private static ConfigSyncManager instance = null;

    public static ConfigSyncManager getInstance() {
        if (instance == null) {
            instance = new ConfigSyncManager();
        }
        return instance;
    }

    /**
     * Upload all current settings to the server.
     * Gathers settings from AppSettings and ECalendarPrefs,
     * then sends them to the server.
     */
    public void uploadConfig() {
        new UploadConfigThread(this).start();
    }

    /**
     * Download settings from the server and apply them to local settings.
     */
    public void downloadConfig() {
        new DownloadConfigThread(this).start();
    }
}
