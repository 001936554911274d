package cn.ralvitor.ecalendar.common.customviews.imageviewer;

import android.content.Context;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Posted to the UI thread once the image is inserted; shows the success toast on the viewer.
 */
class SaveSuccessRunnable implements Runnable {
    final SaveImageThread owner;

    SaveSuccessRunnable(SaveImageThread saveImageThread) {
        this.owner = saveImageThread;
    }

    @Override
    public void run() {
        AppUtils.showToast((Context) owner.owner, R.string.save_to_photo_success);
    }
}
