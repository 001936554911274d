package cn.ralvitor.ecalendar.tools.dream;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DreamSecondItemClickListener implements AdapterView.OnItemClickListener {
    final DreamSecondActivity activity;

    DreamSecondItemClickListener(DreamSecondActivity activity) {
        this.activity = activity;
    }

    /**
     * Order matters: loadSearchItems refills searchItems for the chosen secondIds entry before the
     * list is handed to the adapter. The status bar is reset 200 ms later.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.titleView.setText(((DreamSecondActivity.DrawerItem) activity.drawerItems.get(position)).title);
        activity.drawerAdapter.selectItem(position);
        activity.loadSearchItems((Integer) activity.secondIds.get(position));
        activity.searchAdapter.setItems(activity.searchItems);
        new Handler().postDelayed(new DelayedCallbackRunnable(this), 200L);
    }
}
