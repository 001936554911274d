package cn.ralvitor.ecalendar.tools.share;

import android.content.DialogInterface;

import cn.ralvitor.ecalendar.manager.AppUtils;

/**
 * Cancelling the progress dialog cancels the share in flight and drops the activity held by the
 * static shared data.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    ShareMessageHandler owner;
    ProgressCancelListener(ShareMessageHandler messageHandler){
        owner=messageHandler;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (ShareDialog.shareData != null) {
            AppUtils.printLog("share progress cancel");
            ShareDialog.shareData.cancelShare();
            ShareDialog.shareData.activity = null;
        }
    }
}
