package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/**
 * Opens the share dialog in screenshot mode, reusing an existing dialog instead of creating a
 * second one.
 */
class ShowShareScreenshotTask implements Runnable {
    final LifeDetailsActivity activity;

    ShowShareScreenshotTask(LifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.shareDialog == null) {
            this.activity.shareDialog = new ShareDialog(this.activity);
        }

        this.activity.shareDialog.setScreenshotMode();
        this.activity.shareDialog.setAddPostMode(true);
        // Shares the file shot.jpg in the temp directory, with the post's share title and no link.
        this.activity.shareDialog.setShareInfo("", this.activity.shareTitle, AppConstants.tempDir + "shot.jpg", "");
        // Skips show when the dialog is already open.
        if (!this.activity.shareDialog.isShowing()) {
            this.activity.shareDialog.show();
        }

    }
}
