/*
 * Passes a click to the record fragment's finishRecording, doing nothing when the activity has no
 * record fragment.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class FinishRecordingClickListener implements View.OnClickListener {

    final AddRecordActivity activity;

    FinishRecordingClickListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mRecordFragment != null) {
            activity.mRecordFragment.finishRecording();
        }
    }
}
