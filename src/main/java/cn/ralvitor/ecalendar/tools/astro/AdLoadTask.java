package cn.ralvitor.ecalendar.tools.astro;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;

class AdLoadTask implements Runnable {
    final AstroView astroView;

    AdLoadTask(AstroView astroView) {
        this.astroView = astroView;
    }

    /**
     * A null parse result keeps the previous list. The grid picks up changes only on its next
     * refreshAdGrid.
     */
    public void run() {
        AdList adData = AdList.fromJson(this.astroView.peacockManager.getCommonADJSONData(this.astroView.activity, 26, "horoscope"), ECalendarPrefs.getInstance(this.astroView.activity));
        if (adData != null) {
            AstroView.adList.clear();
            for (int k = 0; k < adData.items.size(); k++) {
                AdDexBean adBean = adData.items.get(k);
                // The icon URL goes into summary, which AstroAdapter loads as the image.
                AstroView.adList.add(new AstroItem(adBean.title, adBean.iconUrl, adBean));
            }
        }
    }
}
