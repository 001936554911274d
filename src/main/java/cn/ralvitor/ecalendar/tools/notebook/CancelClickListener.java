package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancel button of the Wi-Fi dialog. It takes no action, so no playback is started.
 */
class CancelClickListener implements OnClickListener {
    final MusicPlayerController owner;

    CancelClickListener(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public void onClick(View v) {
    }
}
