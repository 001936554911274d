package cn.ralvitor.ecalendar.tools.share;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;

/**
 * Opens login for a guest who cannot get a share link, then closes the share dialog.
 */
class LoginClickListener implements View.OnClickListener {
    ShareDialog own;
    LoginClickListener(ShareDialog dialog){
        own = dialog;
    }
    @Override
    public void onClick(View v) {
        own.activity.startActivity(new Intent(own.activity, RegistAndLoginActivity.class));
        own.dismiss();
    }
}
