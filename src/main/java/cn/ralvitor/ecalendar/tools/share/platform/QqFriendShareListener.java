package cn.ralvitor.ecalendar.tools.share.platform;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqFriendShareListener implements IUiListener {

    final QqFriendShareTask task;

    QqFriendShareListener(QqFriendShareTask task) {
        this.task = task;
    }

    @Override
    public void onCancel() {
        // A cancel is reason 0 and an error is reason 2. Success logs "QQ_py_Share" and reports
        // channel "TX_WB".
        task.share.onShareError(0);
    }

    @Override
    public void onError(UiError e) {
        task.share.onShareError(2);
    }

    @Override
    public void onComplete(Object response) {
        // QQ朋友
        // 统计分享方式
        task.share.logShareType("QQ_py_Share");
        task.share.reportShare("TX_WB");
    }

}
