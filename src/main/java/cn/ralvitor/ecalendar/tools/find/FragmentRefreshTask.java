package cn.ralvitor.ecalendar.tools.find;

import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;

/**
 * FindFragment刷新任务
 */
class FragmentRefreshTask implements Runnable {
    final FindFragment fragment;
    
    FragmentRefreshTask(FindFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        fragment.adjustListPosition();
        // Only a visible top ad is checked, using the full screen height as the visible range.
        if (fragment.navTopAd != null && fragment.navTopAd.getVisibility() == View.VISIBLE) {
            fragment.navTopAd.reportViewIfVisible(0, AppConstants.screenHeight);
        }
    }
}
