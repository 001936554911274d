package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.View;

class TodoEditEnterKeyListener implements View.OnKeyListener {
    final TodoEditActivity activity;

    TodoEditEnterKeyListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Releasing Enter works like the Done action: focus jumps to the sub-item input instead of
        // inserting a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (activity.subItemAdapter.getCount() > 0) activity.subItemList.setSelection(activity.subItemAdapter.getCount()
                - 1);
            activity.titleEdit.clearFocus();
            activity.subItemEdit.requestFocus();
            return true;
        } else {
            return false;
        }
    }
}
