package cn.ralvitor.ecalendar.sign;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SignSuccessRunnable implements Runnable {
    private final CheckInListenerImpl listener;
    final SignBean result;

    SignSuccessRunnable(CheckInListenerImpl listener, SignBean result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // A null result does nothing, not even message 2.
        if (result != null) {
            listener.activity.handler.sendEmptyMessage(2);
            // No toast for zero credits. Otherwise 5 credits shows sign_success, then 5, then
            // sign_coins.
            if (result.credits != 0) {
                AppUtils.showToast(listener.activity, listener.activity.getString(R.string.sign_success)
                        + result.credits + listener.activity.getString(R.string.sign_coins));
            }
            // loginUrl is loaded even when credits is zero.
            listener.activity.webView.loadUrl(result.loginUrl);
        }
    }
}
