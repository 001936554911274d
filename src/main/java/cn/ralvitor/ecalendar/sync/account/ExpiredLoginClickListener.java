package cn.ralvitor.ecalendar.sync.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;

/**
 * Login button of the login-expired prompt. It opens the login screen marked as coming from the
 * sync service.
 */
final class ExpiredLoginClickListener implements View.OnClickListener {
    final Context context;

    ExpiredLoginClickListener(Context context) {
        this.context = context;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.context, RegistAndLoginActivity.class);
        intent.putExtra("fromSynservice", true);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required when this context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        UmengStats.accountStart(this.context, "login", "fromExpiredLoginClick");
    }
}
