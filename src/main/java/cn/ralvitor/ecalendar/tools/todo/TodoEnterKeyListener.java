package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.View;

class TodoEnterKeyListener implements View.OnKeyListener {
    final TodoFragment panel;

    TodoEnterKeyListener(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release submits, so one Enter press adds one item instead of two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            panel.submitNewItem();
            return true;
        } else {
            return false;
        }
    }
}
