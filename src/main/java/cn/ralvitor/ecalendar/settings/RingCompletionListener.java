package cn.ralvitor.ecalendar.settings;

import android.media.MediaPlayer;

/**
 * NewChooseRingActivity - MediaPlayer completion listener.
 * Resets playing state when preview finishes.
 */
class RingCompletionListener implements MediaPlayer.OnCompletionListener {
    final NewChooseRingActivity activity;

    RingCompletionListener(NewChooseRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.isSysTab) {
            if (activity.sysAdapter != null) {
                activity.sysAdapter.selectedPosition = -1;
                activity.sysAdapter.notifyDataSetChanged();
            }
        } else if (activity.localAdapter != null) {
            activity.localAdapter.selectedPosition = -1;
            activity.localAdapter.notifyDataSetChanged();
        }
    }
}
