package cn.ralvitor.ecalendar.remind;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * On display, finishedFlag is set so later 1004 banners are ignored, and a "view" event is
 * reported for noticeData.
 */
class ImageLoadCallback implements ETNetImageView.ImageLoadListener {
    final AlarmRemindActivity activity;

    ImageLoadCallback(AlarmRemindActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void onLoadSuccess(ETNetImageView imageView) {
        activity.finishedFlag = true;
        StatisticsUtils.reportAdEvent("view", activity.noticeData.id, 6, activity.noticeData.isAnchor, "", "");
    }

    /**
     * Errors are ignored, and finishedFlag stays false so a later banner can still be shown.
     */
    @Override
    public void onLoadFailed(ETNetImageView imageView, String s) {
    }
}
