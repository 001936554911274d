package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TodoEditSubmitEditorActionListener implements TextView.OnEditorActionListener {
    final TodoEditActivity activity;

    TodoEditSubmitEditorActionListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is trimmed before adding, and the field is cleared after every Done action.
            TodoEditActivity.addSubItem(activity, activity.subItemEdit.getText().toString().trim());
            activity.subItemEdit.setText("");
            return true;
        }
        return false;
    }
}
