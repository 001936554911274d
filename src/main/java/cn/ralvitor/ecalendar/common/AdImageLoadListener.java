package cn.ralvitor.ecalendar.common;

import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Shows or hides the month ad depending on whether its image loaded, and tells the owner's
 * listener about the result.
 */
class AdImageLoadListener implements ETNetImageView.ImageLoadListener {
    final MonthGridView owner;
    final ETADLayout layout;
    final ETNetworkImageView imageView;

    AdImageLoadListener(MonthGridView monthGridView, ETADLayout etADLayout, ETNetworkImageView etNetImageView) {
        owner = monthGridView;
        layout = etADLayout;
        imageView = etNetImageView;
    }

    @Override
    public void onLoadSuccess(ETNetImageView view) {
        layout.setVisibility(View.VISIBLE);
        if (owner.monthAdListener != null) {
            owner.monthAdListener.onAdVisibilityChanged(true);
        }
        // The ad animation starts displayDelay milliseconds after the load, via the owner's
        // handler.
        owner.handler.postDelayed(new AdShowRunnable(this), owner.adBean.delayTime);
        ECalendarPrefs.getInstance(owner.getContext()).setLastShowTodayAdSuccessID(owner.adBean.id);
        // Comma-separated list of the times the ad was shown
        String showAdCount = ECalendarPrefs.getInstance(owner.getContext()).getShowTodayAdSuccessTimeList();
        // Each successful load appends one timestamp, so "t1" becomes "t1,t2". The list is never
        // trimmed here.
        showAdCount = TextUtils.isEmpty(showAdCount) ? System.currentTimeMillis() + "" : (showAdCount + "," +
                System.currentTimeMillis());
        ECalendarPrefs.getInstance(owner.getContext()).setShowTodayAdSuccessTimeList(showAdCount);
    }

    @Override
    public void onLoadFailed(ETNetImageView view, String failMessage) {
        // On failure the ad is reported both as not loaded and as dismissed, then the grid is
        // redrawn.
        layout.setVisibility(View.INVISIBLE);
        if (owner.monthAdListener != null) {
            owner.monthAdListener.onAdVisibilityChanged(false);
            owner.monthAdListener.onAdCleared();
        }
        owner.postInvalidate();
    }
}
