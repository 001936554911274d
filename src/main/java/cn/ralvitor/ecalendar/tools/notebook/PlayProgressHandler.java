package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;

class PlayProgressHandler extends Handler {
    final RecordPlayFragment owner;

    PlayProgressHandler(RecordPlayFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        AppUtils.logDebug("更新进度条....");
        if (this.owner.mediaPlayer != null) {
            int pos = this.owner.mediaPlayer.getCurrentPosition();
            int total = this.owner.mediaPlayer.getDuration();
            // The bar is skipped while the duration is 0 or negative, which avoids a division by
            // zero.
            if (total > 0 && this.owner.progressBar != null) {
                int max = owner.progressBar.getMax();
                // For example, max 100, pos 30000 and total 120000 give 25.
                int progress = (max * pos) / total;
                this.owner.progressBar.setProgress(progress);
            }
            // Minutes are not capped at 59. For example, 3725000 ms shows as 62:05.
            int tSec = pos / 1000;
            int tMinute = 0;
            if (tSec >= 60) {
                tMinute = tSec / 60;
                tSec = tSec % 60;
            }
            int tTotalSec = total / 1000;
            int tTotalMinute = 0;
            if (tTotalSec >= 60) {
                tTotalMinute = tTotalSec / 60;
                tTotalSec = tTotalSec % 60;
            }
            if (this.owner.currentTimeView != null) {
                this.owner.currentTimeView.setText(AppUtils.formatTwoDigits(tMinute) + ":" + AppUtils.formatTwoDigits(tSec));
            }
            if (this.owner.totalTimeView != null) {
                this.owner.totalTimeView.setText(AppUtils.formatTwoDigits(tTotalMinute) + ":" + AppUtils.formatTwoDigits(tTotalSec));
            }
        }
    }
}
