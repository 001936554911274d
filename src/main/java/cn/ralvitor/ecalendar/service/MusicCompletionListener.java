package cn.ralvitor.ecalendar.service;

import android.media.MediaPlayer;

class MusicCompletionListener implements MediaPlayer.OnCompletionListener {

    final RingService service;

    MusicCompletionListener(RingService rcv) {
        service = rcv;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the playing flag so a later start request is accepted.
        service.isPlaying = false;
    }
}
