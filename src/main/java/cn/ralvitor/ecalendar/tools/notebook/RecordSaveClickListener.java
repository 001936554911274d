package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

/**
 * Positive button of the back-press dialog; finishes recording if the recorder is still open.
 */
class RecordSaveClickListener implements View.OnClickListener {

    private final RichNoteClickListener listener;

    RecordSaveClickListener(RichNoteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener.activity.recordFragment != null) {
            listener.activity.recordFragment.finishRecording();
        }
    }
}
