package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class AddRichNoteExpandClickListener implements View.OnClickListener {
    final AddRichNoteActivity activity;

    AddRichNoteExpandClickListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only on an existing, collapsed panel, so repeated clicks do not toggle it again.
        if (activity.recordFragment != null && !activity.recordFragment.isRecording) {
            activity.recordFragment.deleteTempFiles(true);
            activity.toggleRecordFragment(true);
        }
    }
}
