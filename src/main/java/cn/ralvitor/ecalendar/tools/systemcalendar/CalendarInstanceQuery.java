package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.TimeZone;

public class CalendarInstanceQuery {
    protected Context context;

    public CalendarInstanceQuery(Context context) {
        this.context = context;
    }

    /**
     * 
     * 查询系统日历实例
     * 
     * @param beginYear 开始年
     * @param beginMonth 开始月
     * @param beginDay 开始日
     * @param endYear 结束年
     * @param endMonth 结束月
     * @param endDay 结束日
     */
    public ArrayList<CalendarDay> queryEvents(int beginYear,int beginMonth,int beginDay,
    		int endYear,int endMonth,int endDay)
    {
    	Uri uri = buildUri(beginYear,beginMonth,beginDay,endYear,endMonth,endDay);
    	String selection = getSelection();
    	Cursor cursor = null;
    	try {
    	    cursor = context.getContentResolver().query(uri, CalendarDay.PROJECTION,
    	            selection, null, "startDay,startMinute,title");
    	   
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    
    	}
    	ArrayList<CalendarDay> events = new ArrayList<CalendarDay>();
    	if(cursor != null)
    	{
    		int[] days = getJulianDays(beginYear,beginMonth,beginDay,
        		endYear,endMonth,endDay);
    		CalendarDay.fillFromCursor(events,cursor,context,days[0],days[1]);
    		cursor.close();
    		
    	}
    	return events;
    }
    
    private Uri buildUri(int beginYear,int beginMonth,int beginDay,
    		int endYear,int endMonth,int endDay)
    {
    	int tzoff_min = TimeZone.getDefault().getRawOffset();
		int min = tzoff_min/60/1000;
        int tzoff_hours = min/60;
		Time beginTime = new Time();
		beginTime.set(0,0,0,beginDay,beginMonth -1, beginYear);
		beginTime.hour += tzoff_hours;
		Time endTime = new Time();
		endTime.set(0,0,0,endDay,endMonth -1, endYear);
		endTime.monthDay+=1;
		endTime.hour += tzoff_hours;
		endTime.minute -= 1;
		beginTime.set(0,0,0, beginDay, beginMonth - 1, beginYear);
		endTime.set(0,59,23, endDay, endMonth-1, endYear);
    	Uri.Builder uri_builder= CalendarContract.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(uri_builder, beginTime.toMillis(true));
		ContentUris.appendId(uri_builder, endTime.toMillis(true));
		return uri_builder.build();
    }
    private int[] getJulianDays(int beginYear,int beginMonth,int beginDay,
    		int endYear,int endMonth,int endDay)
    {
    	int[] julianDays = new int[2];
    	int tzoff_min = TimeZone.getDefault().getRawOffset();
    	int min = tzoff_min/60/1000;
        int tzoff_hours = min/60;
		Time beginTime = new Time();
		beginTime.set(0,0,0,beginDay,beginMonth -1, beginYear);
		beginTime.hour += tzoff_hours;
		Time endTime = new Time();
		endTime.set(0,0,0,endDay,endMonth -1, endYear);
		endTime.monthDay+=1;
		endTime.hour += tzoff_hours;
		endTime.minute -= 1;
		julianDays[0] = Time.getJulianDay(beginTime.toMillis(true), beginTime.gmtoff);
		julianDays[1] = Time.getJulianDay(endTime.toMillis(true), endTime.gmtoff);
		return julianDays;
    }

    protected String getSelection() {
        return "visible=1"+ "";
    }
}
