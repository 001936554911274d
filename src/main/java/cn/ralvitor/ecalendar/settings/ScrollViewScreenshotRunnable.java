package cn.ralvitor.ecalendar.settings;

import android.graphics.Color;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ScreenshotUtils;

class ScrollViewScreenshotRunnable implements Runnable {
    private final UserInfoCenterActivity activity;

    ScrollViewScreenshotRunnable(UserInfoCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The header gets the theme colour only while the scroll view is captured, so the shot has
        // a solid header and the screen stays transparent.
        activity.rlFirst.setBackgroundColor(AppConstants.themeColorPrimary);
        ScreenshotUtils.captureView(activity.scrollView);
        activity.rlFirst.setBackgroundColor(Color.TRANSPARENT);
    }
}
