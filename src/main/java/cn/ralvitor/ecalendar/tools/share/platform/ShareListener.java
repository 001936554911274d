package cn.ralvitor.ecalendar.tools.share.platform;

/**
 * onPrepare is called on the share thread, not the UI thread.
 */
public abstract class ShareListener {
    public abstract void onPrepare();
    public abstract void onComplete();
    public abstract void onShared(String channel);
    public abstract void onError(int errno, String message);

    /** 同 onComplete */
    public void onShareSuccess() {
        onComplete();
    }

    /** 同 onError */
    public void onShareResult(int errno, String message) {
        onError(errno, message);
    }

    /** 同 onShared */
    public void showMessage(String message) {
        onShared(message);
    }
}
