package cn.ralvitor.ecalendar.sync.account;

import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

/**
 * Posted by hasToken when a stored Sina token is stale. It shows a short error toast on the
 * handler's thread.
 */
class SinaErrorToastRunnable implements Runnable {
    final ThirdPartyTokenManager manager;

    SinaErrorToastRunnable(ThirdPartyTokenManager thirdPartyTokenManager) {
        this.manager = thirdPartyTokenManager;
    }

    public void run() {
        Toast.makeText(this.manager.context, this.manager.context.getString(R.string.sinaOauthErr), Toast.LENGTH_SHORT).show();
    }
}
