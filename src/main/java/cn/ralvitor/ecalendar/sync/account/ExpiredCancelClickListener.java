package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Cancel button of the login-expired prompt. It only records a stats event and opens no screen.
 */
final class ExpiredCancelClickListener implements View.OnClickListener {
    final Context context;

    ExpiredCancelClickListener(Context context) {
        this.context = context;
    }

    public void onClick(View view) {
        UmengStats.accountStart(this.context, "login", "fromExpiredCancelClick");
    }
}
