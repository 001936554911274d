/*
 * Stand-in for the result listener of the third-party ad network's SDK loader AdLoader2.
 */
package cn.ralvitor.ecalendar.ad;

import java.util.List;

public interface AdLoadListener {
    void onAdsLoaded(List<AdItem> ads);

    void onAdsEmpty();
}
