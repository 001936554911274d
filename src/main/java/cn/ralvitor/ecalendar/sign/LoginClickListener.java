package cn.ralvitor.ecalendar.sign;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;

class LoginClickListener implements View.OnClickListener {
    final SignManager manager;

    LoginClickListener(SignManager manager) {
        this.manager = manager;
    }

    /**
     * manager.context must be an Activity or the cast throws. 4097 identifies the login result.
     */
    public void onClick(View v) {
        ((Activity) manager.context).startActivityForResult(new Intent(manager.context, RegistAndLoginActivity.class),
                4097);
    }
}
