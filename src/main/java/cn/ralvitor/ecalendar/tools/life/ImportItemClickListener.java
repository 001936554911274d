package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.widget.AdapterView;

class ImportItemClickListener implements AdapterView.OnItemClickListener {
    final GuideDataImportActivity activity;

    ImportItemClickListener(GuideDataImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // position indexes checkedItems directly, so the array must cover every adapter position.
        this.activity.checkedItems[position] = !this.activity.checkedItems[position];
        this.activity.setTranslucentStatusBar();
    }
}
