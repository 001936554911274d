/*
 * Stand-in for DownloadQueue of the app market's download library in package
 * suishen.mobi.market.download, which no registry serves. The downloads now running; the app keeps
 * its process alive while there are any.
 */
package suishen.mobi.market.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadQueue {

    public static final List<DownloadInfo> tasks = Collections.synchronizedList(new ArrayList<DownloadInfo>());
}
