package cn.ralvitor.ecalendar.remind;

/**
 * Moves event detail results onto the activity's UI thread for the view.
 */
class DetailCallback implements LoadCallback {
    final RemindRequester owner;

    DetailCallback(RemindRequester requester) {
        owner = requester;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.runOnUiThread(new DetailDeliverRunnable(this, result));
    }

    @Override
    public void onEmpty() {
        owner.activity.runOnUiThread(new DetailEmptyRunnable(this));
    }
}
