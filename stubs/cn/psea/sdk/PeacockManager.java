/*
 * Stand-in for PeacockManager of the ad and statistics SDK in package cn.psea.sdk, which no
 * registry serves. No ad is served: every ad and game-centre query answers an empty string, which
 * the callers read as "no ad". Ad events (addAdEventUGC) and statistics events (onEvent) are sent
 * nowhere but counted in memory by event name, read back with getEventCount; the settings calls
 * change nothing.
 */
package cn.psea.sdk;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.util.HashMap;

public class PeacockManager {

    private static PeacockManager instance;

    private final HashMap<String, Integer> eventCounts = new HashMap<String, Integer>();

    private PeacockManager() {
    }

    public static synchronized PeacockManager getInstance(Context context, String cacheDir) {
        if (instance == null) {
            instance = new PeacockManager();
        }
        return instance;
    }

    public static void setLocalTestMode(boolean testMode) {
    }

    public void setApiTestURL(boolean testUrl) {
    }

    public void setChannel(String channel) {
    }

    public void setCommonData(String account, String cityKey, Handler handler) {
    }

    public void initPeacockAD(String ids, Handler handler) {
    }

    /** Cached ads of one position: none. */
    public String getCommonADJSONData(Context context, int adType, String key) {
        return "";
    }

    public String getCommonADJSONData(Context context, int adType, String key, boolean checkTime) {
        return "";
    }

    /** Ads of one position fetched from the network: none. */
    public String getCommonADJSONDataNet(Context context, int adType) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int adType, String key) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int adType, String key, int page) {
        return "";
    }

    public String getCommonADJSONDataNet(Context context, int adType, String key, String time) {
        return "";
    }

    public String getUgcADFromNet(Context context, int adType, String key, int ugcId) {
        return "";
    }

    public String getGameCenterMainData() {
        return "";
    }

    public String getGameCenterDataByPage(String listKey, String page) {
        return "";
    }

    public void addAdEventUGC(Context context, ADEventBean event) {
        count(event.event);
    }

    public void onEvent(Context context, String eventId, JSONObject params) {
        count(eventId);
    }

    private synchronized void count(String event) {
        Integer n = eventCounts.get(event);
        eventCounts.put(event, n == null ? 1 : n + 1);
    }

    /** How many events of this name the app has reported so far. */
    public synchronized int getEventCount(String event) {
        Integer n = eventCounts.get(event);
        return n == null ? 0 : n;
    }

    public void onPause() {
    }

    public void startUGCThread(Context context) {
    }

    public void stopUGCThread() {
    }
}
