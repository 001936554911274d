package cn.ralvitor.ecalendar.tools.alarm;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Runs on the Timer thread after the delay and asks for the soft keyboard for the custom-minutes
 * input.
 */
class ShowKeyboardTask extends TimerTask {
    final AlarmPresetClickListener owner;
    final EditText input;

    ShowKeyboardTask(AlarmPresetClickListener presetListener, EditText editText) {
        owner = presetListener;
        input = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)owner.activity.getSystemService("input_method");
        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
