package cn.ralvitor.ecalendar.tools.share.platform;

class MomoShareTask implements Runnable {

    final MomoShare share;

    MomoShareTask(MomoShare share) {
        this.share = share;
    }

    @Override
    public void run() {
        // This runs on the handler. The image path comes from the share parameters.
        share.shareImageToMomo(share.params.getImagePath());
    }

}
