package cn.ralvitor.ecalendar.sync;

import android.content.Context;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;

class RegistAndLoginThread extends Thread {
    final RegistAndLoginActivity activity;
    final int type ;
    final String account ;
    final String password ;
    final Context context ;

    RegistAndLoginThread(RegistAndLoginActivity activity,
            int type, String account, String password, Context context) {
        this.activity = activity;
        this.type = type ;
        this.account = account ;
        this.password = password ;
        this.context = context ;
    }

    @Override
    public void run() {
        // Runs the login off the UI thread: 1003 shows the progress view, and 1005 follows once
        // accountPanelHelper holds the result.
        this.activity.handler.sendEmptyMessage(1003);//显示网络请求进度条
        this.activity.accountPanelHelper = AccountUtils.requestWithIdAndCredentials(type, account, password, context);
        this.activity.handler.sendEmptyMessage(1005);
    }
}
