package cn.ralvitor.ecalendar.service;

import android.media.MediaPlayer;

class RingPreparedListener implements MediaPlayer.OnPreparedListener {

    final RingService service;

    RingPreparedListener(RingService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Marks playback as started so startRinging ignores repeat starts.
        service.isPlaying = true;
    }
}
