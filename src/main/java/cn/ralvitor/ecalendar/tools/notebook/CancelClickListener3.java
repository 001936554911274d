package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {

    final AddRecordActivity activity;

    CancelClickListener3(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mRecordFragment != null) {
            activity.mRecordFragment.finishRecording();
        }
    }
}
