package cn.ralvitor.ecalendar.tools.systemcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CalendarTitleQuery {
    protected Context context;
    private Uri eventUri;
    ArrayList<CalendarDay> events = new ArrayList<CalendarDay>();
    public CalendarTitleQuery(Context context) {
        this.context = context;
    }

    /**
     * 
     * 按标题查询系统日历实例
     * 
     * @param title 标题
     */
    public ArrayList<CalendarDay> queryByTitle(String title)
    {
    	Cursor cursor = null;
    	try {	  	   
		    	eventUri = buildUri();
		    	cursor = context.getContentResolver().query(eventUri,
		                CalendarDay.PROJECTION,"title like ? ",
		                new String[] { ""+title+""},
		                "startDay,startMinute,title");
	    		events = new ArrayList<CalendarDay>();
	    		if (cursor != null) {
	    			CalendarDay.fillAllFromCursor(events,cursor,context);
	    			cursor.close();
	    		}
    		     	    		        
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    
    	} finally{
    		if (cursor !=null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return events;
    }
    
    private Uri buildUri() {

        String startString = "", endString = "";
       
        long beginTime = parseMillis(startString );
        long endTime = parseMillis(endString);
        
        Uri.Builder uri_builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uri_builder, beginTime);
        ContentUris.appendId(uri_builder, endTime);
        return uri_builder.build();
    }

    static long parseMillis(String millis) {
        final SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
        long retval = 0L;
		try {
			retval = sdf.parse(millis).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return retval;
    }
   
}
