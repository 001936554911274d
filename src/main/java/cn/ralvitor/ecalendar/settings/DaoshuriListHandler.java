package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the festival list after a load. Any message clears dataLoaded.
 */
class DaoshuriListHandler extends Handler {
    final ConfigureDaoshuriActivity activity;

    DaoshuriListHandler(ConfigureDaoshuriActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.dataLoaded = false;
        // An empty list hides the ListView (GONE) and shows the tip image instead.
        if (this.activity.festivals.size() == 0) {
            this.activity.listView.setVisibility(8);
            this.activity.tipImage.setVisibility(0);
            return;
        }
        this.activity.listView.setVisibility(0);
        this.activity.tipImage.setVisibility(8);
        // The adapter is created once. Later loads only notify it of changed data.
        if (this.activity.adapter == null) {
            this.activity.adapter = this.activity.new DaoshuriAdapter();
            this.activity.listView.setAdapter(this.activity.adapter);
            return;
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
