package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import cn.ralvitor.ecalendar.manager.AppUtils;

class CalendarListQueryHandler extends CursorQueryHandler {
    final SelectSystemCalendarActivity activity;
    CalendarListQueryHandler(SelectSystemCalendarActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        final String TAG = "";
        AppUtils.log(TAG);
        
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex(CalendarContract.Calendars._ID);
            int nameIndex = cursor.getColumnIndex("calendar_displayName");
            int colorIndex = cursor.getColumnIndex("calendar_color");
            int visibilityIndex = cursor.getColumnIndex("visible");
            int accountNameIndex = cursor.getColumnIndex("ownerAccount");

            // Clear the list before adding the calendars.
            activity.calendars.clear();

            cursor.moveToPosition(-1);
            int i = 0;
            while (cursor.moveToNext()) 
            {
            	SelectSystemCalendarActivity.CalendarInfo info = activity.new CalendarInfo();
                if (idIndex != -1) {
                    info.id = cursor.getLong(idIndex);
                }
                
                if (nameIndex != -1) {
                    info.displayName = cursor.getString(nameIndex);
                }
                if (colorIndex != -1) {
                    info.color = cursor.getInt(colorIndex);
                }
                if (visibilityIndex != -1) {
                    info.visible = cursor.getInt(visibilityIndex) != 0;
                }
                if (accountNameIndex != -1) {
                    info.accountName = cursor.getString(accountNameIndex);
                }
                activity.calendars.add(info);
                i++;
            }
        }
        if(activity.calendarAdapter!=null){
        	activity.calendarAdapter.notifyDataSetChanged();
        }else{
	        activity.calendarAdapter = activity.new CalendarListAdapter();
	        activity.calendarList.setAdapter(activity.calendarAdapter);
        }
    }


}
