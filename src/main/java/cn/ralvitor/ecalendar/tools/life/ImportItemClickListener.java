package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AdapterView;

/**
 * Row taps on the guide import list: each tap flips that row's checked state, and the list is
 * redrawn so the row's check box follows.
 */
class ImportItemClickListener implements AdapterView.OnItemClickListener {
    final GuideDataImportActivity activity;

    ImportItemClickListener(GuideDataImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // position indexes checkedStates directly, so the array must cover every adapter position.
        this.activity.checkedStates[position] = !this.activity.checkedStates[position];
        this.activity.refreshAdapter();
    }
}
