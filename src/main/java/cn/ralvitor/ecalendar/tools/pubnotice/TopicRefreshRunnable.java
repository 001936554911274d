package cn.ralvitor.ecalendar.tools.pubnotice;

/**
 * Runs the padding readjustment that is posted after page 1 loads.
 */
class TopicRefreshRunnable implements Runnable {
    final TopicLoadListener owner;

    TopicRefreshRunnable(TopicLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.trackAdExposure();
    }
}
