package cn.ralvitor.ecalendar.tools.dream;

import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

class DreamSecondClickListener implements View.OnClickListener {
    final DreamSecondActivity activity;

    DreamSecondClickListener(DreamSecondActivity activity) {
        this.activity = activity;
    }

    /**
     * Clicks are routed by comparing the view with the back, title and share views; any other view
     * is ignored.
     */
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.finish();
        } else if (v == activity.TitleRl) {
            activity.toggleDrawer();
        } else if (v == activity.shareButton) {
            // The share dialog is created on the first tap and reused after that.
            if (activity.dialog == null) {
                activity.dialog = new ShareDialog(activity);
            }

            // Posted from the click on the main thread, so the screenshot runs only after
            // setShareInfo and show have returned.
            activity.handler.postDelayed(new ShareDelayRunnable(this), 100L);
            activity.dialog.setShareInfo(activity.getString(R.string.mr_zhou_by_zhwnl), activity.secondName + activity.getString(R.string.mr_zhou_link), AppConstants.tempDir + "shot.jpg",
                    activity.buildShareUrl());
            activity.dialog.show();
        }
    }
}
