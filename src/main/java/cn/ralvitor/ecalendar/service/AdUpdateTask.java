package cn.ralvitor.ecalendar.service;

import android.content.Context;

import cn.psea.sdk.PeacockManager;

/**
 * Runs the PeacockManager network fetch off the calling thread, passing 9.
 */
class AdUpdateTask implements Runnable {
    
    final AdUpdatePerDayReceiver receiver;
    final PeacockManager peacockManager;
    final Context appContext;
    
    AdUpdateTask(AdUpdatePerDayReceiver rcv, PeacockManager pm, Context ctx) {
        receiver = rcv;
        peacockManager = pm;
        appContext = ctx;
    }
    
    public void run() {
        peacockManager.getCommonADJSONDataNet(appContext, 9);
    }
}
