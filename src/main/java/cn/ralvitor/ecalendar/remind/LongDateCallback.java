package cn.ralvitor.ecalendar.remind;

/**
 * Moves dated-ad results onto the activity's UI thread, since the loader may call from any thread.
 */
class LongDateCallback implements LoadCallback {
    final RemindRequester owner;

    LongDateCallback(RemindRequester requester) {
        owner = requester;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.runOnUiThread(new LongDateDeliverRunnable(this, result));
    }

    @Override
    public void onEmpty() {
        owner.activity.runOnUiThread(new LongDateEmptyRunnable(this));
    }
}
