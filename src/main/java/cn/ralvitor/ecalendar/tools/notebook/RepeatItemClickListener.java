package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.widget.AdapterView;

class RepeatItemClickListener implements AdapterView.OnItemClickListener {

    final SettingNoticeRepeatActivity activity;

    RepeatItemClickListener(SettingNoticeRepeatActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < activity.items.size()) {
            if (!activity.items.get(position).selected) {
                activity.selectedDays = new boolean[] { false, false, false, false, false, false, false };
                activity.customRepeatText.setText("");
                activity.cycle = position;
                activity.cycleWeek = 0;
                for (int i = 0; i < activity.items.size(); i++) {
                    if (i == position) {
                        activity.items.get(i).selected = !activity.items.get(i).selected;
                    } else {
                        activity.items.get(i).selected = false;
                    }
                }
                activity.adapter.setItems(activity.items);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
