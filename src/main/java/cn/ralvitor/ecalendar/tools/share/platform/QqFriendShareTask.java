package cn.ralvitor.ecalendar.tools.share.platform;

import android.os.Bundle;

class QqFriendShareTask implements Runnable {

    final QqFriendShare share;
    final Bundle bundle;

    QqFriendShareTask(QqFriendShare share, Bundle params) {
        this.share = share;
        this.bundle = params;
    }

    @Override
    public void run() {
        // QQ's result arrives at QqFriendShareListener, which reports back to this same share.
        share.tencent.shareToQQ(share.activity, bundle, new QqFriendShareListener(this));
    }

}
