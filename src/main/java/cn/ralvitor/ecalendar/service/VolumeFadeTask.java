package cn.ralvitor.ecalendar.service;

import android.media.AudioManager;

class VolumeFadeTask implements Runnable {
    
    final RingService service;
    
    final int savedVolume;
    
    VolumeFadeTask(RingService rcv, int sv) {
        service = rcv;
        savedVolume = sv;
    }
    
    /**
     * Raises the alarm volume by one step per second. With a saved volume of 5 it sets 1, 2, 3, 4
     * and then 5. A saved volume of 0 or 1 skips the loop; 1 is then set directly.
     */
    @Override
    public void run() {
        int FADE_VOLUME = 1;
        // isFading keeps a second fade from starting, and clearing it elsewhere ends this loop
        // early.
        if (!service.isFading) {
            service.isFading = true;
            while (FADE_VOLUME != savedVolume && savedVolume != 0) {
                if (!service.isFading)
                    break;
                service.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, FADE_VOLUME, 0);
                FADE_VOLUME = FADE_VOLUME + 1;
                if (FADE_VOLUME >= savedVolume) {
                    FADE_VOLUME = savedVolume;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (service.isFading && savedVolume != 0) {
                service.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
            }
            service.isFading = false;
        }
    }
}
