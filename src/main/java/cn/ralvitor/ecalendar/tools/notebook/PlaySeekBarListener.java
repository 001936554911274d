package cn.ralvitor.ecalendar.tools.notebook;

import android.widget.SeekBar;

class PlaySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    int seekPosition;
    final RecordPlayFragment outer;

    PlaySeekBarListener(RecordPlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.outer.mediaPlayer != null) {
            int total = this.outer.mediaPlayer.getDuration();
            int max = seekBar.getMax();
            // Maps the bar position to milliseconds. For example, duration 120000 and progress 50
            // of max 100 give 60000. The seek happens only when the drag ends.
            this.seekPosition = (total * progress) / max;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.outer.mediaPlayer != null) {
            this.outer.mediaPlayer.seekTo(this.seekPosition);
        }
    }
}
