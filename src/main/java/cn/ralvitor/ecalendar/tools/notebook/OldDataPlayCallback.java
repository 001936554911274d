package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Playback of a recording in an old note: a download in progress is announced, and a finished
 * download starts playing.
 */
class OldDataPlayCallback implements RecordPlayFragment.PlaybackListener {
    final OldDataView view;

    OldDataPlayCallback(OldDataView view) {
        this.view = view;
    }

    @Override
    public void onDownload() {
        AppUtils.showToast(view.activity, view.activity.getResources().getString(R.string.downloading_record));
    }

    @Override
    public void onDownloadSuccessed(String filePath) {
        if (view.fragment != null && view.fragment.setAudioSource(filePath)) {
            view.handler.postDelayed(new DelayedPlayRunnable(view), 100L);
        }
    }

    @Override
    public void onCompletion() {
    }
}
