package cn.ralvitor.ecalendar.remind;

/**
 * Moves user-content ad results onto the activity's UI thread.
 */
class UgcAdCallback implements LoadCallback {
    final RemindRequester owner;

    UgcAdCallback(RemindRequester requester) {
        owner = requester;
    }

    @Override
    public void onResult(final Object result) {
        owner.activity.runOnUiThread(new UgcAdDeliverRunnable(this, result));
    }

    @Override
    public void onEmpty() {
        owner.activity.runOnUiThread(new UgcAdEmptyRunnable(this));
    }
}
