/*
 * Stand-in for DownloadInfo of the app market's download library in package
 * suishen.mobi.market.download, which no registry serves. The state of one download as
 * DownloadMarketService reports it: state 1 while loading, 2 when finished, 404 when failed; sizes
 * in bytes.
 */
package suishen.mobi.market.download;

public class DownloadInfo {

    static final int STATE_LOADING = 1;
    static final int STATE_FINISHED = 2;
    static final int STATE_FAILED = 404;

    public String url;
    public String title;
    public String iconUrl;
    /** The caller's tag, handed back unchanged ("" when none). */
    public String tag;
    public int state;
    public int downloadedSize;
    public int totalSize;

    /** Where the download is written: the file, or the folder a zip is unpacked into. */
    String filePath;
}
