package cn.ralvitor.ecalendar.tools.notebook;

import android.app.Activity;
import android.view.View;

/**
 * 录音控制按钮点击事件监听器（丢弃录音退出）
 */
class RecordDiscardExitListener implements View.OnClickListener {

    private final AddRichNoteActivity activity;

    RecordDiscardExitListener(AddRichNoteActivity activity) {
        this.activity = activity;
    }

    /**
     * Ignored while recording. Otherwise deletes temp files, closes the recorder and leaves,
     * returning RESULT_OK only if the category changed.
     */
    @Override
    public void onClick(View v) {
        if (activity.recordFragment != null) {
            if (!activity.recordFragment.isRecording) {
                activity.recordFragment.deleteTempFiles(true);
                activity.toggleRecordFragment(true);
                if (activity.categoryChanged) {
                    activity.categoryChanged = false;
                    activity.setResult(Activity.RESULT_OK);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.close();
            }
        }
    }
}
