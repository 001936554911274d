package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;

/**
 * Tapping the login text opens the registration and login screen.
 */
class LoginClickListener implements View.OnClickListener {
    final PublicNoticeFragment owner;

    LoginClickListener(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.activity.startActivity(new Intent(owner.activity, RegistAndLoginActivity.class));
    }
}
