package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

/**
 * Confirm action of the login dialog: starts the register/login screen on top of the publish
 * screen without closing it.
 */
class LoginRedirectCallback implements LoginDialog.ConfirmCallback {

    final LifePublishClickListener outer;

    LoginRedirectCallback(LifePublishClickListener clickListener) {
        this.outer = clickListener;
    }

    @Override
    public void onConfirmClicked() {
        Intent intent = new Intent(outer.activity.getApplicationContext(), RegistAndLoginActivity.class);
        outer.activity.startActivity(intent);
    }
}
