package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final AlmanacActivity activity;

    MenuItemClickListener(AlmanacActivity almanacActivity) {
        this.activity = almanacActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond shareOptions are ignored. Among the valid ones, only 0 (share)
        // and 1 (background task) do anything.
        if (position < this.activity.shareOptions.length) {
            switch (position) {
                case 0:
                    this.activity.almanacView.share(false);
                    return;
                case 1:
                    this.activity.startBackgroundTask();
                    return;
                default:
                    return;
            }
        }
    }
}
