package cn.ralvitor.ecalendar.sync;

import java.util.HashMap;

import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;

class RenRegistTokenThread extends Thread {

    final RegistAndLoginActivity activity;

    RenRegistTokenThread(RegistAndLoginActivity registAndLoginActivity) {
        this.activity = registAndLoginActivity;
    }

    @Override
    public void run() {
        super.run();
        // Loads the saved RENREN_TOKEN data off the UI thread and continues on the handler only if
        // some was found.
        HashMap<String, String> map = this.activity.oauthTokenStore.loadUserInfo(ThirdPartyTokenManager.RENREN_TOKEN);
        if (map != null) {
            this.activity.handler.post(new RenRegistTokenRunnable(this,map));
        }
    }
}
