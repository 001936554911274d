package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.tools.share.SinaShareEditDialog;

/**
 * Maps dialog outcomes onto the processor: success reports "SINA_WB", failure is reason 2, and
 * cancel is reason 0.
 */
class ShareDialogListener implements SinaShareEditDialog.ShareDialogCallback {

    final ShowShareDialogTask task;

    ShareDialogListener(ShowShareDialogTask task) {
        this.task = task;
    }

    @Override
    public void onShare() {
        task.processor.reportShare("SINA_WB");
    }

    @Override
    public void onShareFailed() {
        task.processor.onShareError(2);
    }

    @Override
    public void onShareCancel() {
        task.processor.onShareError(0);
    }

}
