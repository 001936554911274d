package cn.ralvitor.ecalendar.tools.notebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

//===========播放进度的控制==================

class PlaybackHandler extends Handler{
    final RecordVoicePlayView playView;

    PlaybackHandler(RecordVoicePlayView voicePlayView)
    {
        playView = voicePlayView;
    }

    /**
     * what 0 refreshes progress and both times, 1 shows the collapsed voice row with its name, and
     * 2 shows the player layout.
     */
    public void handleMessage(Message msg)
    {
        switch(msg.what){
        case 0:
            if(playView.mediaPlayer != null){
                int position = playView.mediaPlayer.getCurrentPosition();
                int duration = playView.mediaPlayer.getDuration();

                // A zero duration would divide by zero, so the progress bar is then left as it is.
                if(duration > 0 && playView.progressBar != null){
                    // Example: position 45000 of 90000 ms with a maximum of 100 gives 50.
                    long pos = playView.progressBar.getMax() * position / duration;
                    playView.progressBar.setProgress((int)pos);
                }
                // Seconds are truncated and shown as mm:ss, so 125999 ms shows "02:05".
                int nS = position / 1000;
                int totalS = duration / 1000;
                if(playView.currentTimeText != null)
                     playView.currentTimeText.setText((new StringBuilder()).append(AppUtils.formatTwoDigits(nS / 60)).append(":").append(AppUtils.formatTwoDigits(nS % 60)).toString());
                if(playView.totalTimeText != null)
                     playView.totalTimeText.setText((new StringBuilder()).append(AppUtils.formatTwoDigits(totalS / 60)).append(":").append(AppUtils.formatTwoDigits(totalS % 60)).toString());
            }
            break; 

        case 1:
             playView.playVoiceLayout.setVisibility(View.GONE);
             playView.showVoiceLayout.setVisibility(View.VISIBLE);
             playView.voiceNameText.setText(playView.voiceName);
        break;
        case 2:
             playView.playVoiceLayout.setVisibility(View.VISIBLE);
             playView.showVoiceLayout.setVisibility(View.GONE);
            break;
        }
    }
}
