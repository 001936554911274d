package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class RecordCancelClickListener implements View.OnClickListener {

    private final RichNoteClickListener listener;

    RecordCancelClickListener(RichNoteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Negative button of the back-press dialog. Does nothing while recording; otherwise deletes
     * temp files and closes the recorder.
     */
    @Override
    public void onClick(View v) {
        if (listener.activity.recordFragment != null) {
            if (!listener.activity.recordFragment.isRecording) {
                listener.activity.recordFragment.deleteTempFiles(true);
                listener.activity.toggleRecordFragment(true);
            }
        }
    }
}
