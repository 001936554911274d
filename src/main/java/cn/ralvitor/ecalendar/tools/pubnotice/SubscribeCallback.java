package cn.ralvitor.ecalendar.tools.pubnotice;

import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * Passes the subscribe result to the adapter's handler, so the row update runs on that handler's
 * looper. It sends 100 with the position on success and 101 on failure.
 */
class SubscribeCallback implements PubNoticeCache.SimpleCallback {
    final SubscribeClickListener owner;
    final int position;

    SubscribeCallback(SubscribeClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            owner.adapter.handler.obtainMessage(100, position).sendToTarget();
        } else {
            owner.adapter.handler.sendEmptyMessage(101);
        }
    }
}
