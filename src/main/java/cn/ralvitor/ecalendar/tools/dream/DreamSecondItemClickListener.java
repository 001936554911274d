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
     * Order matters: loadSearchItems refills itemsName for the chosen ids entry before the
     * list is handed to the adapter. The status bar is reset 200 ms later.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.tv.setText(((DreamSecondActivity.DrawerItem) activity.titlesName.get(position)).title);
        activity.drawerAdapter.selectItem(position);
        activity.loadSearchItems(activity.ids.get(position));
        activity.resultAdapter.setItems(activity.itemsName);
        new Handler().postDelayed(new DelayedCallbackRunnable(this), 200L);
    }
}
