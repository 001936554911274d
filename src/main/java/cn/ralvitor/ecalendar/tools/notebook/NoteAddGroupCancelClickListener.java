package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;

class NoteAddGroupCancelClickListener implements View.OnClickListener {
    final NoteAddGroupActivity activity;
    NoteAddGroupCancelClickListener(NoteAddGroupActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        // The result is set before close so the caller receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.close();
    }
}
