package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Timer task that asks the input method service to show the keyboard for view.
 */
class ShowKeyboardTask extends TimerTask {
    ShowKeyboardTask(EditDialog picker, View view) {
    	this.picker = picker;
        this.view = view;
    }
    
    @Override
    public void run() {
        ((InputMethodManager) picker.context.getSystemService("input_method")).showSoftInput(view, 0);
    }
    
    final EditDialog picker;
    final View view;
}
