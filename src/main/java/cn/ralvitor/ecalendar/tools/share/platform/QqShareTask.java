package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;

class QqShareTask implements Runnable {

    final QqShare share;
    final Bundle bundle;

    QqShareTask(QqShare share, Bundle params) {
        this.share = share;
        this.bundle = params;
    }

    @Override
    public void run() {
        // QQ's answer arrives at QqShareListener, which reports back to this same share.
        share.tencent.shareToQQ(share.activity, bundle, new QqShareListener(this));
    }

}
