package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.view.View;

import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar2.R;

class SyncToggleListener implements android.view.View.OnClickListener {
    final SelectSystemCalendarActivity activity;
    SyncToggleListener(SelectSystemCalendarActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) 
    {
    	activity.calendarAdapter.notifyDataSetChanged();
    	activity.calendarSettings.setSyncEnabled(!activity.calendarSettings.isSyncEnabled());
    	if(activity.calendarSettings.isSyncEnabled()){
    		activity.syncIcon.setImageResource(R.drawable.check_true);
    		activity.calendarList.setEnabled(true);
    	}else{
    		activity.syncIcon.setImageResource(R.drawable.check_false);
    		activity.calendarList.setEnabled(false);
    	}
    	de.greenrobot.event.EventBus.getDefault().post(new DateSpec(10));
    }
}
