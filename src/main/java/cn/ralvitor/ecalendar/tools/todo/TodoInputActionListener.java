package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TodoInputActionListener implements TextView.OnEditorActionListener{
    final TodoFragment fragment;

    TodoInputActionListener(TodoFragment todoFragment) {
        fragment = todoFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits the input box and is reported as handled even when blank input is rejected.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.submitNewItem();
            return true;
        }
        return false;
    }

}
