package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.Context;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Posted to the UI thread when saving threw; shows the failure toast on the viewer.
 */
class SaveFailRunnable implements Runnable {
    final SaveImageThread owner;

    SaveFailRunnable(SaveImageThread saveImageThread) {
        this.owner = saveImageThread;
    }

    @Override
    public void run() {
        AppUtils.showToast((Context) owner.owner, R.string.save_to_photo_fail);
    }
}
