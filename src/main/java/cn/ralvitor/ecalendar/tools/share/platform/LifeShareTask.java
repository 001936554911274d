package cn.ralvitor.ecalendar.tools.share.platform;

class LifeShareTask implements Runnable {

    final LifeShare share;

    LifeShareTask(LifeShare share) {
        this.share = share;
    }

    @Override
    public void run() {
        share.logShareType("Life_Share");
        share.publishLifeImage(share.params.getImagePath());
        // This runs whatever publishLifeImage did, including its early return for a missing file.
        share.reportShare("LIFE");
    }

}
