package cn.ralvitor.ecalendar.service;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    final RingService service;

    MusicPreparedListener(RingService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks playback as started so startRinging ignores repeat starts.
        service.isPlaying = true;
    }
}
