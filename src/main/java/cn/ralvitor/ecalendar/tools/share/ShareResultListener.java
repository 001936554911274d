package cn.ralvitor.ecalendar.tools.share;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.share.platform.ShareListener;

/**
 * Shows a progress dialog while sharing. Every outcome first closes it with message 4, then sends
 * success (1), finished (0, for error code 0) or failure (2).
 */
class ShareResultListener extends ShareListener {
    ShareDialog owner;

    ShareResultListener(ShareDialog own){
        owner = own;
    }
    @Override
    public void onPrepare() {
        owner.messageHandler.sendEmptyMessage(3);
    }

    @Override
    public void onComplete() {
        owner.messageHandler.sendEmptyMessage(4);
        owner.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(int error, String msg) {
        owner.messageHandler.sendEmptyMessage(4);
        if(error==0)
            owner.messageHandler.sendEmptyMessage(0);
        else
            owner.messageHandler.sendEmptyMessage(2);
    }

    /**
     * The text travels in the data bundle under "msg", which case 10 reads.
     */
    @Override
    public void onShared(String msg) {
        Message message = owner.messageHandler
                .obtainMessage(10);
        message.getData().putString("msg", msg);
        owner.messageHandler.sendMessage(message);
    }
}
