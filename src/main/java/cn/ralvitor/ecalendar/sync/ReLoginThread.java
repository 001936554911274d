package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.os.Message;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

class ReLoginThread extends Thread {
    final ReLoginActivity activity;
    final String account ;
    final String password ;
    final Context context ;

    ReLoginThread(ReLoginActivity activity, String account,
            String password, Context context) {
        this.activity = activity;
        this.account = account ;
        this.password = password ;
        this.context = context ;
    }

    @Override
    public void run() {
        // Runs the password login off the UI thread: message 0 shows the wait view, and message 5
        // follows once accountInfo holds the result.
        Message msg = this.activity.handler.obtainMessage(0);
        msg.getData().putString("text", this.activity.getString(R.string.login_ing_text));
        this.activity.handler.sendMessage(msg);
        this.activity.accountInfo = AccountUtils.requestWithCredentials(account, password, context);
        this.activity.handler.sendEmptyMessage(5);
    }
}
