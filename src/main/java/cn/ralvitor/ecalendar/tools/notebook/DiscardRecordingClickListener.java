/*
 * While the record fragment exists and is not recording, a click deletes its temporary files and
 * calls switchRecordFragment(true); clicks during recording do nothing.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class DiscardRecordingClickListener implements View.OnClickListener {

    final AddRecordActivity activity;

    DiscardRecordingClickListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mRecordFragment != null && !activity.mRecordFragment.isRecording) {
            activity.mRecordFragment.deleteTempFiles(true);
            activity.switchRecordFragment(true);
        }
    }
}
