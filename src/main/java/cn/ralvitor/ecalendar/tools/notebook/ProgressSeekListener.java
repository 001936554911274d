package cn.ralvitor.ecalendar.tools.notebook;

import android.widget.SeekBar;

/**
 * Dragging only stores the target position; the player seeks once, on release, so playback does
 * not jump on every progress tick.
 */
class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final RecordVoicePlayView playView;
    int seekPosition;

    ProgressSeekListener(RecordVoicePlayView player) {
        playView = player;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (playView.mediaPlayer == null)
            return;
        // Example: a 60000 ms clip at progress 50 of a maximum of 100 gives 30000.
        int now = playView.mediaPlayer.getDuration() * progress / seekBar.getMax();
        seekPosition = now;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playView.mediaPlayer == null)
            return;
        playView.mediaPlayer.seekTo(seekPosition);
    }
}
