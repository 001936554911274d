package cn.ralvitor.ecalendar.tools.systemcalendar.under4;

import android.content.Context;
import android.text.format.Time;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;

import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class CalendarEventLoader {
    
    private AtomicInteger requestCounter = new AtomicInteger();
    private Context context;
    public CalendarEventLoader(Context context){
    	this.context = context;
    }
    public ArrayList<CalendarDay> loadEventsForDay(int julianDay, long eventTime)
    {
        final int request = requestCounter.incrementAndGet();
        AppUtils.log("============================ receive action");
        ArrayList<CalendarDay> events = new ArrayList<CalendarDay>();
        Time time = new Time();
        time.set(eventTime);
        int tzoff_min = TimeZone.getDefault().getRawOffset();
        int min = tzoff_min/60/1000;
        int tzoff_hours = min/60;
        time.set(0,0,0, 1, time.month, time.year);
        time.hour += tzoff_hours;
        CalendarDay.fillForDay(context,events, eventTime, julianDay ,request ,requestCounter);
        return events;
    }
    /**
     * 
     * 通过关键字查询日历实例
     * @param title 要搜索的内容
     */
    public ArrayList<CalendarDay> loadEventsByTitle(String title)
    {
    	final int request = requestCounter.incrementAndGet();
    		ArrayList<CalendarDay> events = new ArrayList<CalendarDay>();
    		CalendarDay.fillByTitle(title,context, events, request ,requestCounter);
    		return events;
    }
}
