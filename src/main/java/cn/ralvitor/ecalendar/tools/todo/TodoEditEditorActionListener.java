package cn.ralvitor.ecalendar.tools.todo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TodoEditEditorActionListener implements TextView.OnEditorActionListener {
    final TodoEditActivity activity;

    TodoEditEditorActionListener(TodoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the title keyboard moves focus to the sub-item input, scrolled to the last row.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Skipped when the list is empty, where count minus one would be -1.
            if (activity.subItemAdapter.getCount() > 0) activity.subItemList.setSelection(activity.subItemAdapter.getCount()
                - 1);
            activity.titleEdit.clearFocus();
            activity.subItemEdit.requestFocus();
            return true;
        }
        return false;
    }
}
