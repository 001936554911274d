package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

/**
 * Collapses the recording panel. Does nothing if the panel has not been created.
 */
class AddRichNotePanelClickListener implements View.OnClickListener {
    final AddRichNoteActivity activity;

    AddRichNotePanelClickListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.recordFragment != null) {
            activity.recordFragment.finishRecording();
        }
    }
}
