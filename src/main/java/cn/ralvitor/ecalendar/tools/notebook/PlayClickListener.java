package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OK button of the Wi-Fi dialog. It starts playback of playUrl without Wi-Fi.
 */
class PlayClickListener implements OnClickListener {
    final MusicPlayerController owner;

    PlayClickListener(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public void onClick(View v) {
        owner.startPlayback(owner.playUrl);
    }
}
