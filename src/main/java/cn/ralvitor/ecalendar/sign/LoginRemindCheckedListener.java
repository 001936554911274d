package cn.ralvitor.ecalendar.sign;

import android.widget.CompoundButton;

/**
 * The "don't remind me again" box of the login prompt: checked, the prompt counts as shown for
 * the current account and is not offered again by itself.
 */
class LoginRemindCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SignManager manager;

    LoginRemindCheckedListener(SignManager manager) {
        this.manager = manager;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        manager.settings.setLoginDialogShown(manager.account.getSynAccount(), isChecked);
    }
}
