package cn.ralvitor.ecalendar.tools.notebook;

import java.util.TimerTask;

class PlaybackTimerTask extends TimerTask{
    final RecordVoicePlayView playView;

    PlaybackTimerTask(RecordVoicePlayView voicePlayView)
    {
        playView = voicePlayView;
    }

    /**
     * Runs on the timer thread, so it posts message 0 instead of touching views. It is skipped
     * until the player is prepared.
     */
    public void run()
    {
        if(playView.mediaPlayer == null || !playView.prepared)
            return;
        playView.progressHandler.sendEmptyMessage(0);
    }
}
