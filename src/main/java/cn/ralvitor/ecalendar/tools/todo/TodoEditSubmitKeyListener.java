package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.View;

class TodoEditSubmitKeyListener implements View.OnKeyListener {
    final TodoEditActivity activity;

    TodoEditSubmitKeyListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing Enter works like the Done action: the trimmed text is added, then the field is
        // cleared.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            TodoEditActivity.addSubItem(activity, activity.subItemEdit.getText().toString().trim());
            activity.subItemEdit.setText("");
            return true;
        } else {
            return false;
        }
    }
}
