package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Handler;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

class MoneyGodShareClickListener implements View.OnClickListener {
    final CompassActivity activity;

    MoneyGodShareClickListener(CompassActivity compassActivity) {
        this.activity = compassActivity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is created once and reused on later taps.
        if (this.activity.shareDialog == null) {
            this.activity.shareDialog = new ShareDialog(this.activity);
        }
        this.activity.shareDialog.setScreenshotMode();
        String godLocation = this.activity.mCompuss.getMoneyGodLocation();
        // The share text joins the lunar text, a fixed label and the god's direction. The image
        // path is set before the delayed capture runs.
        this.activity.shareDialog.setShareInfo("", this.activity.lunar + "财神方位" + godLocation, AppConstants.tempDir + "shot.jpg", "");
        this.activity.shareDialog.setAddPostMode(true);
        this.activity.shareDialog.show();
        // Capture slightly later so the dialog is shown first
        new Handler().postDelayed(new ShareDelayTask(this), 100);
    }
}
