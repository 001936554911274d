package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DialogEditorActionListener implements TextView.OnEditorActionListener {
    final TodoItemEditDialog dialog;

    DialogEditorActionListener(TodoItemEditDialog todoItemEditDialog) {
        dialog = todoItemEditDialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done action always counts as handled, even when saveContent rejects blank text.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.saveContent();
            return true;
        }
        return false;
    }

}
