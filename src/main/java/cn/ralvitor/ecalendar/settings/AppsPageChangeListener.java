package cn.ralvitor.ecalendar.settings;

import android.support.v4.view.ViewPager;

class AppsPageChangeListener implements ViewPager.OnPageChangeListener {

    final AppsAndGameActivity activity;

    AppsPageChangeListener(AppsAndGameActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int i, float f, int j) {
    }

    /**
     * Page 0 is games and page 1 is recommend. The gesture view is enabled only on page 0.
     */
    public void onPageSelected(int i) {
        activity.selectTab(i);
        switch (i) {
            default:
                break;

            case 0:
                // The games page reloads on every selection unless it is already loading. The
                // recommend page loads only once, since loadData sets its loaded flag.
                if (!activity.gamesPage.isLoading()) {
                    activity.gamesPage.loadFeaturedData(activity.jsonData);
                }
                activity.gamesPage.refreshList();
                activity.setIsGestureViewEnable(true);
                break;

            case 1:
                if (!activity.recommendPage.isLoaded()) {
                    activity.recommendPage.loadData(activity.jsonData);
                }
                activity.recommendPage.refresh();
                activity.setIsGestureViewEnable(false);
                break;
        }
    }

    public void onPageScrollStateChanged(int i) {
    }
}
