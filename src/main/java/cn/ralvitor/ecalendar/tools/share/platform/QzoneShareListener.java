package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.manager.AppUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QzoneShareListener implements IUiListener {

    final QzoneShareTask task;

    QzoneShareListener(QzoneShareTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // A cancel is reason 0, and an error is reason 2.
        task.share.onShareError(0);
        AppUtils.log("onCancel===>");
    }

    @Override
    public void onError(UiError e) {
        // The error details are only logged. The listener gets reason 2 without the message.
        task.share.onShareError(2);
        AppUtils.log("error===>" + e.errorMessage + "---" + e.errorCode);
    }

    @Override
    public void onComplete(Object response) {
        // 统计分享类型
        task.share.logShareType("Qzone_Share");
        AppUtils.log("onComplete===>" + response.toString());
        task.share.reportShare("QZONE");
    }

}
