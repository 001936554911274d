package cn.ralvitor.ecalendar.tools.notebook;

import java.util.TimerTask;

class PlayProgressTask extends TimerTask {
    final RecordPlayFragment owner;

    PlayProgressTask(RecordPlayFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, so it only posts a message. progressHandler updates the views.
        if (this.owner.mediaPlayer != null && this.owner.isPrepared) {
            this.owner.progressHandler.sendEmptyMessage(0);
        }
    }
}
