package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.AdapterView;

class AdvanceItemClickListener implements AdapterView.OnItemClickListener {
    final SettingNoticeAdvanceActivity activity;

    AdvanceItemClickListener(SettingNoticeAdvanceActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                if (activity.selected[0]) {
                    activity.selected[1] = true;
                    activity.selected[0] = false;
                } else {
                    activity.selected[0] = true;
                    for (int i = 1; i < 9; i++) {
                        if (activity.selected[i]) {
                            activity.selected[i] = false;
                        }
                    }
                }
                break;
            default:
                activity.toggleItem(position);
                break;
        }

        activity.adapter.notifyDataSetChanged();
    }
}
