package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Pause button of the play dialog. It reports the full duration in seconds, then stops and
 * releases playback.
 */
class PauseClickListener implements OnClickListener {
    final MusicPlayerController owner;

    PauseClickListener(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public void onClick(View v) {
        // The player may already have been released by completion or by an error.
        if (owner.progressListener != null && owner.player != null) {
            owner.progressListener.onProgress(owner.player.getDuration() / 1000);
        }
        
        owner.resetPlayback();
    }
}
