package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Continue button of the play dialog. Playback is left running as it is.
 */
class ContinueClickListener implements OnClickListener {
    final MusicPlayerController owner;

    ContinueClickListener(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public void onClick(View v) {
    }
}
