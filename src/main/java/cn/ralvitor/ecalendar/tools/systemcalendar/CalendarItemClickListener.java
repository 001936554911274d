package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.tools.task.state.TaskSyncFlags;

class CalendarItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SelectSystemCalendarActivity activity;
    CalendarItemClickListener(SelectSystemCalendarActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        activity.selectCalendar(position);
        
        TaskSyncFlags.needRefresh = true;
        TaskSyncFlags.needReload = true;
        de.greenrobot.event.EventBus.getDefault().post(new DateSpec(10));
    }
}
