package cn.ralvitor.ecalendar.tools.share.platform;

/**
 * onPrepare is called on the share thread, not the UI thread.
 */
public abstract class ShareListener {
    public abstract void onPrepare();
    public abstract void onComplete();
    public abstract void onShared(String channel);
    public abstract void onError(int errno, String message);
}
