package cn.ralvitor.ecalendar.tools.notebook;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

class RecordTextListener implements RecordFragment.RecordListener {
    final AddRecordActivity activity;

    RecordTextListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordSaved(String path) {
        if (!TextUtils.isEmpty(activity.audioPath)) {
            activity.deleteAudioFile();
            activity.audioPath = "";
            activity.audioName = "";
            activity.showVoicePlayer("");
        }
        if (activity.keyboardOpen) {
            AppUtils.hideKeyboard(activity.contentEdit);
        }
        activity.audioPath = path;
        activity.audioName = NotebookUtils.getFileName(path);
        activity.switchRecordFragment(true);
        activity.showVoicePlayer(path);
    }

    @Override
    public void onSegmentSaved(String path) {

        activity.switchRecordFragment(true);
    }

    @Override
    public void onRecordingFinished() {
        if (activity.keyboardOpen) {
            AppUtils.hideKeyboard(activity.contentEdit);
        }
        activity.switchRecordFragment(true);
    }
}
