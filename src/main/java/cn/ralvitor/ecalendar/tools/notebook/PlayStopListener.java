package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar2.R;

//===========点击的监听==================

class PlayStopListener implements View.OnClickListener{
    final RecordVoicePlayView playView;

    PlayStopListener(RecordVoicePlayView voicePlayView)
    {
        playView = voicePlayView;
    }

    /**
     * Seeks to 0 and pauses, leaving the player usable again. Message 1 swaps back to the
     * collapsed voice layout.
     */
    public void onClick(View v)
    {
        if(playView.progressTimer != null)
        playView.progressTimer.cancel();
        playView.playing = false;
        playView.progressHandler.sendEmptyMessage(1);
        playView.playButton.setImageResource(R.drawable.audio_play);
        if(playView.mediaPlayer != null){
            playView.mediaPlayer.seekTo(0);
            playView.mediaPlayer.pause();
        }
    }
}
