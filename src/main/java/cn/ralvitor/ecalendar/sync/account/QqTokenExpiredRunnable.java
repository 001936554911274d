package cn.ralvitor.ecalendar.sync.account;

import android.widget.Toast;

/**
 * Posted by hasToken when a stored QQ token is stale. It shows a short toast on the handler's
 * thread asking for a new authorization.
 */
class QqTokenExpiredRunnable implements Runnable {
    final ThirdPartyTokenManager manager;

    QqTokenExpiredRunnable(ThirdPartyTokenManager thirdPartyTokenManager) {
        this.manager = thirdPartyTokenManager;
    }

    public void run() {
        Toast.makeText(this.manager.context, "QQ\u6388\u6743\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u6388\u6743", Toast.LENGTH_SHORT).show();
    }
}
