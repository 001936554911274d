package cn.ralvitor.ecalendar.tools.share.platform;

import cn.ralvitor.ecalendar.manager.AppUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {

    final QqShareTask task;

    QqShareListener(QqShareTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // A cancel is reason 0 and an error is reason 2, the same mapping the Sina dialog uses.
        task.share.onShareError(0);
        AppUtils.log("onCancel===>");
    }

    @Override
    public void onError(UiError e) {
        task.share.onShareError(2);
        AppUtils.log("error===>" + e.errorMessage + "---" + e.errorCode);
    }

    @Override
    public void onComplete(Object response) {
        // The channel follows shareMode: 0 reports "TX_WB", and any other value reports "QZONE".
        if (task.share.shareMode == 0) {
            // QQ朋友
            // 统计分享方式
            task.share.logShareType("QQ_py_Share");
            task.share.reportShare("TX_WB");
        } else {
            // 统计分享类型
            task.share.logShareType("QQ_Zone_Share");
            task.share.reportShare("QZONE");
        }
    }

}
