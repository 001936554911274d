package cn.ralvitor.ecalendar.tools.notebook;

class StartRecordRunnable implements Runnable {
    final RecordFragment recordFragment;

    StartRecordRunnable(RecordFragment owner) {
        super();
        this.recordFragment = owner;
    }

    @Override
    public void run() {
        // On any start failure the flag is cleared and the recorder is stopped. The error is then
        // shown on uiHandler's thread.
        try {
            this.recordFragment.recorder.start();
        } catch (Exception e) {
            this.recordFragment.isRecording = false;
            this.recordFragment.recorder.stop();
            this.recordFragment.uiHandler.post(new SaveErrorRunnable(this));
        }
    }
}
