package cn.ralvitor.ecalendar.tools.alarm;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.ralvitor.ecalendar2.R;

/**
 * Accepts the custom minute count. It hides the keyboard, clamps the value to 1–180 and shows it
 * with the minutes suffix.
 */
class MinuteInputConfirmListener implements View.OnClickListener {
    final AlarmPresetClickListener owner;
    final EditText input;
    final Dialog dialog;

    MinuteInputConfirmListener(AlarmPresetClickListener presetListener, EditText editText,
                               Dialog dialog) {
        owner = presetListener;
        input = editText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService("input_method");
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        String pattern = input.getText().toString().trim();
        // Empty input leaves the dialog open and the text unchanged.
        if(!pattern.equals("")) {
            int min = Integer.parseInt(pattern);
            // For example, 500 becomes 180 and 0 becomes 1.
            if(min>180) {
                min=180;
            } else if(min<1) {
                min=1;
            }
            owner.activity.tv_sleep_time.setText(min+owner.activity.getResources().getString(R.string.min));
            dialog.dismiss();
        }
    }
}
