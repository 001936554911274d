package cn.ralvitor.ecalendar.tools.alarm;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Closes the custom-minutes dialog and leaves the duration text unchanged. The keyboard is hidden
 * first, using the input's window token.
 */
class MinuteInputCancelListener implements View.OnClickListener {
    final AlarmPresetClickListener owner;
    final EditText input;
    final Dialog dialog;

    MinuteInputCancelListener(AlarmPresetClickListener presetListener, EditText editText,
                              Dialog dialog) {
        owner = presetListener;
        input = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        dialog.dismiss();
    }
}
