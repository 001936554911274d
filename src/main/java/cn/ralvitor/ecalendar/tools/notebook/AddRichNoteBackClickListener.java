package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;

class AddRichNoteBackClickListener implements View.OnClickListener {
    final AddRichNoteActivity activity;

    AddRichNoteBackClickListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns RESULT_OK only when the category changed, and clears the flag. Otherwise returns
        // RESULT_CANCELED.
        if (activity.categoryChanged) {
            activity.categoryChanged = false;
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
        }
        activity.close();
    }
}
