package cn.ralvitor.ecalendar.tools.share.platform;

class ShareFinishTask implements Runnable {

    final QqShare share;

    ShareFinishTask(QqShare share) {
        this.share = share;
    }

    @Override
    public void run() {
        // Reason 0 is the same code that QqShareListener uses for a cancel.
        share.onShareError(0);
    }

}
