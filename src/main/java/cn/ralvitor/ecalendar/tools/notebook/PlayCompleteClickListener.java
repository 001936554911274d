package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

class PlayCompleteClickListener implements View.OnClickListener {
    final RecordPlayFragment outer;

    PlayCompleteClickListener(RecordPlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    /**
     * The done button cancels the timer and releases the player. It reports completion even when
     * nothing was playing.
     */
    @Override
    public void onClick(View view) {
        if (this.outer.progressTimer != null) {
            this.outer.progressTimer.cancel();
        }
        this.outer.isPlaying = false;
        this.outer.playButton.setImageResource(R.drawable.audio_play);
        if (this.outer.mediaPlayer != null) {
            this.outer.mediaPlayer.stop();
            this.outer.mediaPlayer.release();
            this.outer.mediaPlayer = null;
        }
        if (this.outer.callback != null) {
            this.outer.callback.onCompletion();
        }
    }
}
