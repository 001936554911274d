package cn.ralvitor.ecalendar.remind;

/**
 * Moves public notice results onto the activity's UI thread for the view.
 */
class ListCallback implements LoadCallback {
    final RemindRequester owner;

    ListCallback(RemindRequester requester) {
        owner = requester;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.runOnUiThread(new ListDeliverRunnable(this, result));
    }

    @Override
    public void onEmpty() {
        owner.activity.runOnUiThread(new ListEmptyRunnable(this));
    }
}
