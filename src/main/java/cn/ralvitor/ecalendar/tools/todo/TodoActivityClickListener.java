package cn.ralvitor.ecalendar.tools.todo;

import android.content.Intent;
import android.view.View;

class TodoActivityClickListener implements View.OnClickListener {
    final TodoActivity activity;

    TodoActivityClickListener(TodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, which are told apart by view identity.
        if (v == activity.backButton) {
            activity.close();
        } else if (v == activity.addButton) {
            Intent i = new Intent(activity.context, TodoEditActivity.class);
            // Uses request code 3, the same as a tap on a list item.
            activity.context.startActivityForResult(i, 3);
        }
    }
}
