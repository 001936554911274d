package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

/**
 * 录音控制按钮点击事件监听器（停止录音）
 */
class RecordStopClickListener implements View.OnClickListener {

    private final AddRichNoteActivity activity;

    RecordStopClickListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Finishes recording; does nothing once recordFragment is null.
     */
    @Override
    public void onClick(View v) {
        if (activity.recordFragment != null) {
            activity.recordFragment.finishRecording();
        }
    }
}
