package cn.ralvitor.ecalendar.tools.life.topic;

/**
 * Refreshes the card's adapter; it must run on the UI thread.
 */
class AdapterRefreshRunnable implements Runnable {
    final TopicCardView cardView;

    AdapterRefreshRunnable(TopicCardView topiccardview) {
        cardView = topiccardview;
    }

    @Override
    public void run() {
        cardView.adapter.notifyDataSetChanged();
    }
}
