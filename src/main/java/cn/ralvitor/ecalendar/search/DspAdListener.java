package cn.ralvitor.ecalendar.search;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

class DspAdListener implements AdManager.AdCallback {
    final SearchBarView searchBar;

    DspAdListener(SearchBarView searchBarView) {
        this.searchBar = searchBarView;
    }

    /**
     * Keeps the item for click handling. sdkType is written back for the next request. With no
     * icon, the image view is left as it was.
     */
    @Override
    public void onAdLoaded(String sdkType, String pos, LifeItem lifeItem) {
        searchBar.dspAdData = lifeItem;
        searchBar.adData.sdkType = sdkType;
        if (searchBar.dspAdData != null && !TextUtils.isEmpty(searchBar.dspAdData.getIcon())) {
            searchBar.setMainAdViewData(searchBar.dspAdData.getIcon());
        }
    }
}
