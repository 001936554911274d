package cn.ralvitor.ecalendar.tools.todo;

import android.view.View;

/**
 * Cancel button: closes the delete dialog without changing anything.
 */
class TodoDismissClickListener implements View.OnClickListener {
    final TodoFragment panel;

    TodoDismissClickListener(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.deleteDialog.dismiss();
    }
}
