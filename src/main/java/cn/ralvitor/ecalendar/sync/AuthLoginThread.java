package cn.ralvitor.ecalendar.sync;

import android.net.Uri;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;

class AuthLoginThread extends Thread {
    final AuthLoginActivity activity;

    AuthLoginThread(AuthLoginActivity authLoginActivity) {
        this.activity = authLoginActivity;
    }

    @Override
    public void run() {
        // Logs in with the "token" query parameter of the launching intent's data URI, off the UI
        // thread.
        AppUtils.logInfo("zhwnl://credits_task");
        // Message 0 comes before the request and 1 after it, with the result in dataTask.
        activity.handler.sendEmptyMessage(0);
        Uri uri = this.activity.getIntent().getData();
        activity.dataTask = AccountUtils.requestWithToken(activity.uriHandler.getActivity(),
                uri.getQueryParameter("token"));
        activity.handler.sendEmptyMessage(1);
    }
}
