package cn.ralvitor.ecalendar.sync;

import java.util.HashMap;

import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;

class RenLoginTokenThread extends Thread {

    final RegistAndLoginActivity activity;

    RenLoginTokenThread(RegistAndLoginActivity registAndLoginActivity) {
        this.activity = registAndLoginActivity;
    }

    @Override
    public void run() {
        super.run();
        // Loads the stored BAIDU_TOKEN data and, when present, continues with BaiduAuthSyncTask on
        // the handler thread.
        HashMap<String, String> handlerData = this.activity.oauthTokenStore
                .loadUserInfo(ThirdPartyTokenManager.BAIDU_TOKEN);
        if (handlerData != null) {
            this.activity.handler.post(new BaiduAuthSyncTask(this,handlerData));
        }
    }
}
