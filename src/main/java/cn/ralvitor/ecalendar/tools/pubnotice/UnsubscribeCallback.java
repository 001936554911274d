package cn.ralvitor.ecalendar.tools.pubnotice;

import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * Passes the unsubscribe result to the adapter's handler, so the row update runs on that handler's
 * looper. It sends 102 with the position on success and 103 on failure.
 */
class UnsubscribeCallback implements PubNoticeCache.SimpleCallback {
    final SubscribeClickListener owner;
    final int position;

    UnsubscribeCallback(SubscribeClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            owner.adapter.handler.obtainMessage(102, position).sendToTarget();
        } else {
            owner.adapter.handler.sendEmptyMessage(103);
        }
    }
}
