/*
 * Connects the voice player view to the detail screen. Ready audio is loaded into the player only
 * while the screen is alive, and unavailable audio shows a downloading notice.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class RecordPlayCallback implements RecordVoicePlayView.RecordVoicePlayListener {
    final RecordsDetialsActivity activity;

    RecordPlayCallback(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onAudioReady(String audioPath) {
        // A callback that arrives after the screen has gone is dropped, so no player is set up for
        // a dead screen.
        if (activity.isAlive) {
            activity.setupVoicePlayer(audioPath);
        }
    }

    @Override
    public void onDeleteClicked() {
    }

    @Override
    public void onPlayUnavailable() {
        AppUtils.showToast(activity.context, activity.getResources().getString(R.string.downloading_record));
    }

}
