package cn.ralvitor.ecalendar.manager;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;

/**
 * Handles the "later" button. It only stores the "don't show again" choice and closes the dialog;
 * it never opens login.
 */
final class NoticeCancelListener implements View.OnClickListener {
    final CheckBox checkBox;
    final ECalendarPrefs preferences;
    final Dialog dialog;

    NoticeCancelListener(CheckBox checkBox, ECalendarPrefs prefs, Dialog dialog) {
        this.checkBox = checkBox;
        this.preferences = prefs;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            preferences.setShowAddDataDialog(false);
        }
        dialog.cancel();
    }
}
