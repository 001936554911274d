package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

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
            this.activity.listView.setVisibility(View.GONE);
            this.activity.tipImage.setVisibility(View.VISIBLE);
            return;
        }
        this.activity.listView.setVisibility(View.VISIBLE);
        this.activity.tipImage.setVisibility(View.GONE);
        // The adapter is created once. Later loads only notify it of changed data.
        if (this.activity.adapter == null) {
            this.activity.adapter = this.activity.new DaoshuriAdapter();
            this.activity.listView.setAdapter(this.activity.adapter);
            return;
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
