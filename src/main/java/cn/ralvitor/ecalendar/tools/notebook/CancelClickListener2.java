package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
    final NoteAddGroupActivity activity;
    CancelClickListener2(NoteAddGroupActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        // The result is set before close so the caller receives RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.close();
    }
}
