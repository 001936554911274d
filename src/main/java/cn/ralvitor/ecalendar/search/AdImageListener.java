package cn.ralvitor.ecalendar.search;

import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * The ad is shown only after its image loads; a failure hides it. Success reads adData, so adData
 * must still be set.
 */
class AdImageListener implements ETNetImageView.ImageLoadListener {
    final SearchBarView searchBar;

    AdImageListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    @Override
    public void onLoadSuccess(ETNetImageView etNetImageView) {
        searchBar.adLayout.setVisibility(View.VISIBLE);
        searchBar.updateAdVisibility(searchBar.adData);
        // The same 11 goes to setAdInfo and to the view report.
        searchBar.adLayout.setAdInfo(searchBar.adData.id, 11, searchBar.adData.isAnchor);
        searchBar.adLayout.setTongjiInfo("", 1, 0);
        //统计ad
        StatisticsUtils.reportAdEvent("view", searchBar.adData.id, 11, searchBar.adData.isAnchor, "", "");
    }

    @Override
    public void onLoadFailed(ETNetImageView etNetImageView, String s) {
        searchBar.adLayout.setVisibility(View.GONE);
    }
}
