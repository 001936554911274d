package cn.ralvitor.ecalendar.sync;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ralvitor.ecalendar.model.DateSpec;

public class SynReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cn.ralvitor.ecalendar_SynService_Complete".equals(intent.getAction())) {
            int num_download = intent.getIntExtra("download", -1);
            int num_upload = intent.getIntExtra("upload", -1);
            // Missing counts default to -1, so only positive counts post an event. Downloads and
            // uploads are posted separately, and one broadcast can post both.
            if (num_download > 0) {
                DateSpec ds = new DateSpec(1);
                EventBus.getDefault().post(ds);
            }

            if (num_upload > 0) {
                DateSpec ds = new DateSpec(11);
                EventBus.getDefault().post(ds);
            }
        }
    }

}
