package cn.ralvitor.ecalendar.tools.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LifeMessageReceiver extends BroadcastReceiver {
    private final LifeMessageActivity host;

    LifeMessageReceiver(LifeMessageActivity host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast delivered here triggers a full refresh. The intent is not read.
        host.refreshData();
    }
}
