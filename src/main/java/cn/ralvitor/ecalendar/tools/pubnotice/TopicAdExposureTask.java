package cn.ralvitor.ecalendar.tools.pubnotice;

/**
 * Runs the ad exposure tracking that is posted after page 1 loads.
 */
class TopicAdExposureTask implements Runnable {
    final TopicLoadListener owner;

    TopicAdExposureTask(TopicLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.trackAdExposure();
    }
}
