package cn.ralvitor.ecalendar.common.ad;

/**
 * Posted by onAdFinished to free the content bitmap one second later.
 */
class ContentRecycleTask implements Runnable {

    final ContentAdView owner;

    ContentRecycleTask(ContentAdView contentAdView) {
        owner = contentAdView;
    }

    @Override
    public void run() {
        owner.recycleBitmap();
    }
}
