package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * On any playback error, the player is released and the UI reset before the error toast is shown.
 */
class MediaErrorListener implements OnErrorListener {
    final MusicPlayerController owner;

    MediaErrorListener(MusicPlayerController musicPlayerController) {
        owner = musicPlayerController;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        owner.resetPlayback();
        
        AppUtils.showToast((Context) owner.activity, R.string.music_play_error);
        // Returning false tells MediaPlayer the error was not handled here.
        return false;
    }
}
