package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.AdapterView;

class RepeatYourselfItemClickListener implements AdapterView.OnItemClickListener {

    final SettingNoticeRepeatYourselfActivity activity;

    RepeatYourselfItemClickListener(SettingNoticeRepeatYourselfActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.items.get(position).checked) {
            activity.selected[position] = false;
            activity.items.get(position).checked = !activity.items.get(position).checked;
            activity.handler.sendEmptyMessage(1001);
            activity.allSelected = false;
            for (int index = 0, count = activity.items.size(); index < count; index++) {
                if (activity.items.get(index).checked)
                    break;
            }
        } else {
            activity.selected[position] = true;
            activity.items.get(position).checked = !activity.items.get(position).checked;
            for (int i = 0, count = activity.items.size(); i < count; i++) {
                if (!activity.items.get(i).checked)
                    break;
                if (i == count - 1) {
                    activity.handler.sendEmptyMessage(1000);
                    activity.allSelected = true;
                }
            }
        }

        activity.adapter.setItems(activity.items);
        activity.adapter.notifyDataSetChanged();
    }
}
