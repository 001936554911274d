/*
 * Stand-in for DownloadInfoStore of the app market's download library in package
 * suishen.mobi.market.download, which no registry serves. The downloads started in this process,
 * by URL.
 */
package suishen.mobi.market.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadInfoStore {

    private static final Map<String, DownloadInfo> infos = new HashMap<String, DownloadInfo>();

    /** The last download of url, or null when it was not downloaded in this process. */
    public static synchronized DownloadInfo get(String url) {
        return infos.get(url);
    }

    static synchronized void put(DownloadInfo info) {
        infos.put(info.url, info);
    }
}
