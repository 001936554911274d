package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.View;

class DialogKeyListener implements View.OnKeyListener{
    final TodoItemEditDialog dialog;

    DialogKeyListener(TodoItemEditDialog todoItemEditDialog) {
        dialog = todoItemEditDialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on key-up only, so one press saves once; key-down passes through unhandled.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.saveContent();
            return true;
        }
        return false;
    }

}
