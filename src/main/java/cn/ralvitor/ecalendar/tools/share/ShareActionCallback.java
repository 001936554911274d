package cn.ralvitor.ecalendar.tools.share;

import cn.ralvitor.ecalendar.common.EditDialog;

class ShareActionCallback implements EditDialog.InputCallback {
    ShareToSnsActivity activity;

    ShareActionCallback(ShareToSnsActivity context) {
        activity = context;
    }

    @Override
    public void onInput(String content) {
        // Scheduling runs on a worker thread. The activity is finished right away, and the worker
        // keeps its reference.
        new DelayShareThread(this, content).start();
        activity.finish();
    }

    @Override
    public void onCancel() {
        // Message 9 is sent on cancel only when notifyOnCancel is set.
        if (activity.notifyOnCancel) {
            activity.handler.sendEmptyMessage(9);
        }
    }
}
