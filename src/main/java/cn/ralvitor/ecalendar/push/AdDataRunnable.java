package cn.ralvitor.ecalendar.push;

import android.content.Context;

import cn.psea.sdk.PeacockManager;

/**
 * Fetches ad data on a background thread with the given manager and context.
 */
final class AdDataRunnable implements Runnable {
    final PeacockManager peacockManager;
    final Context context;

    AdDataRunnable(PeacockManager pm, Context context) {
        this.peacockManager = pm;
        this.context = context;
    }

    @Override
    public void run() {
        peacockManager.getCommonADJSONDataNet(context, 9);
    }
}
