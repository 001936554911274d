package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;

class QzoneShareTask implements Runnable {

    final QzoneShare share;
    final Bundle bundle;

    QzoneShareTask(QzoneShare share, Bundle params) {
        this.share = share;
        this.bundle = params;
    }

    @Override
    public void run() {
        // This sends to Qzone. The result comes back through QzoneShareListener to this same
        // share.
        share.tencent.shareToQzone(share.activity, bundle, new QzoneShareListener(this));
    }

}
