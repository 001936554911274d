package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    // 外部类引用
    final PublicNoticeDetailActivity activity;

    // 构造函数
    ItemClickListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the row at position 0 reacts, and it calls loadRanking.
        if (position == 0) {
            this.activity.updateShareLayout();
        }
    }
}
