package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;
import android.widget.AdapterView;

class DetailMenuItemClickListener implements AdapterView.OnItemClickListener {
    final NoticeDetailActivity activity;

    DetailMenuItemClickListener(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Items are matched by label text, not position, so menu order can change; positions past
        // menuItems are ignored.
        if (i < activity.menuItems.length) {
            if (activity.menuItems[i].equals(activity.shareLabel)) {
                activity.showShareDialog();
            } else if (activity.menuItems[i].equals(activity.deleteLabel)) {
                activity.showDeleteDialog();
            } else if (activity.menuItems[i].equals(activity.unpinLabel) || activity.menuItems[i].equals(activity.pinLabel)) {
                activity.toggleTop();
            }

        }
    }
}
