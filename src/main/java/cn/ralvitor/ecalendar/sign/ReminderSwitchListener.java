package cn.ralvitor.ecalendar.sign;

import android.widget.CompoundButton;

class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SignManager manager;

    ReminderSwitchListener(SignManager manager) {
        this.manager = manager;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the reminder choice per uid and mirrors it into loginPrompted.
        manager.settings.setLoginDialogShown(manager.account.getUid(), isChecked);
        manager.loginPrompted = isChecked;
    }
}
