package cn.ralvitor.ecalendar.common.ad;

/**
 * Splash ad lifecycle events. onError receives a message text, or the failing url from
 * NativeImageListener.
 */
public interface AdCallback {
    void onShow();
    void onError(String e);
    void onClose();
}
