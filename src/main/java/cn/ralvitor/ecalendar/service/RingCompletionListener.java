package cn.ralvitor.ecalendar.service;

import android.media.MediaPlayer;

class RingCompletionListener implements MediaPlayer.OnCompletionListener {
    
    final RingService service;
    
    RingCompletionListener(RingService rcv) {
        service = rcv;
    }
    
    /**
     * When the one-shot ring ends, vibration stops too and a new ring may start.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (service.vibrator != null) {
            service.vibrator.cancel();
        }
        service.isPlaying = false;
    }
}
