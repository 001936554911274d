package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;

/**
 * Only a finished share shows a toast, through the application context. The other two outcomes do
 * nothing.
 */
class WebShareToastListener implements ShareDialog.ShareDialogListener {
    final WebViewActivity activity;

    WebShareToastListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareFinished() {
        AppUtils.showToast(ApplicationManager.appContext, "分享成功！");
    }

    @Override
    public void onShareSucceeded() {
    }

    @Override
    public void onShareFailed() {
    }
}
