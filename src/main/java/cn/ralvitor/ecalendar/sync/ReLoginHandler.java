package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class ReLoginHandler extends Handler {
    final ReLoginActivity activity;

    ReLoginHandler(ReLoginActivity reLoginActivity) {
        this.activity = reLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.loadingView.setText(this.activity.getResources().getString(R.string.pleaseWait));
                this.activity.loadingView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.activity.loadingView.setVisibility(View.GONE);
                break;
            case 5:
                this.activity.loadingView.setVisibility(View.GONE);
                // Every path that closes returns RESULT_OK; the uid is included only when the
                // logged-in user matches savedUserId, and another user gets a toast and no uid.
                // No answer from the server gives a null result (AccountUtils.requestWithCredentials).
                if (this.activity.accountInfo == null) {
                    AppUtils.showToast(this.activity, R.string.netException);
                } else if (this.activity.accountInfo.status.equals("1000")) {
                    Intent resultIntent = new Intent();
                    if (this.activity.savedUserId.equals(this.activity.accountInfo.uid)) {
                        resultIntent.putExtra("uid", this.activity.accountInfo.uid);
                    } else {
                        AppUtils.showToast(this.activity, this.activity.getString(R.string.relogin_not_same));
                    }
                    this.activity.setResult(Activity.RESULT_OK, resultIntent);
                    this.activity.close();
                } else if (this.activity.accountInfo.status.equals("1005")) {
                    this.activity.etPassword.setText("");
                    this.activity.etPassword.requestFocus();
                    AppUtils.showToast(this.activity, R.string.login_userName_or_pwd_err);
                } else {
                    if (TextUtils.isEmpty(this.activity.accountInfo.status)) {
                        AppUtils.showToast(this.activity, R.string.netException);
                    }
                }
                break;
            // 11 closes without a uid; 12 returns savedUserId.
            case 11:
            {
                this.activity.loadingView.setVisibility(View.GONE);
                Intent resultIntent = new Intent();
                AppUtils.showToast(this.activity, this.activity.getString(R.string.relogin_not_same));
                this.activity.setResult(Activity.RESULT_OK, resultIntent);
                this.activity.close();
                break;
            }
            case 12:
            {
                this.activity.loadingView.setVisibility(View.GONE);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("uid", this.activity.savedUserId);
                this.activity.setResult(Activity.RESULT_OK, resultIntent);
                this.activity.close();
                break;
            }
        }
    }
}
