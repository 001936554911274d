package cn.ralvitor.ecalendar.sync;

import android.content.Context;
import android.os.Message;

import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Logs in with credentials in the background and reports to the activity handler: 1003 for
 * progress, 1004 for the result.
 */
class LoginThread extends Thread {
  final String account;
  final String password;
  final Context context;
  final RegistAndLoginActivity activity;

  LoginThread(final RegistAndLoginActivity activity, final String account,
      final String password, final Context context) {
    this.activity = activity;
    this.account = account;
    this.password = password;
    this.context = context;
  }

  @Override
  public void run() {
    Message msg = activity.handler.obtainMessage(1003);
    msg.getData().putString("text", activity.getString(R.string.login_ing_text));
    activity.handler.sendMessage(msg);
    // The result is stored on the activity before 1004 is sent, because the handler reads it
    // there. A null result shows a network error.
    activity.accountPanelHelper = AccountUtils.requestWithCredentials(
        account, password, context);
    activity.handler.sendEmptyMessage(1004);
  }
}
