package cn.ralvitor.ecalendar.tools.share;

import android.os.Message;

import cn.ralvitor.ecalendar.tools.share.platform.ShareListener;

/**
 * No progress dialog here. Errors only toast their text and never call onShareFailed; success is
 * handled the same as in ShareResultListener.
 */
class ShareFailureListener extends ShareListener {
    ShareDialog owner;

    ShareFailureListener(ShareDialog dialog){
        owner=dialog;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
        owner.messageHandler.sendEmptyMessage(4);
        owner.messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onError(int error, String msg) {
        Message message = owner.messageHandler.obtainMessage(10);
        message.getData().putString("msg", msg);
        owner.messageHandler.sendMessage(message);
    }

    @Override
    public void onShared(String msg) {

    }
}
