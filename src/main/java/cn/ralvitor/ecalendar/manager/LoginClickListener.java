package cn.ralvitor.ecalendar.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;

/**
 * Handles the login button. It opens the login screen only if there is still no account, stores
 * the "don't show again" choice, and always closes the dialog.
 */
final class LoginClickListener implements View.OnClickListener {
    final SyncSettings syncManager;
    final Context context;
    final CheckBox checkBox;
    final ECalendarPrefs preferences;
    final Dialog dialog;

    LoginClickListener(SyncSettings syncSettings, Context context, CheckBox checkBox, ECalendarPrefs prefs, Dialog dialog) {
        this.syncManager = syncSettings;
        this.context = context;
        this.checkBox = checkBox;
        this.preferences = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The account is checked again at click time, not taken from when the dialog was built.
        if (TextUtils.isEmpty(syncManager.getSynAccount())) {
            Intent intent = new Intent(context, RegistAndLoginActivity.class);
            // The context may not be an activity, and starting an activity from such a context
            // requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (checkBox.isChecked()) {
            preferences.setShowAddDataDialog(false);
        }
        dialog.cancel();
    }
}
