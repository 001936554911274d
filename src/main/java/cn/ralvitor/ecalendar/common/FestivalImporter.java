package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar2.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;

public class FestivalImporter{
	
	private Context context;

	public FestivalImporter(Context context){
		this.context = context; 
	}
	
	/**
	 * Parses one "/"-separated line with fields: calendar kind, year, month, date, title, rest
	 * flag. Fewer than six fields or a non-numeric date throws to the caller. Returns the inserted
	 * row id.
	 */
	public int saveFestivalRecord(String str,int ri ,int pos){
		CalendarDbManager wfdb = CalendarDbManager.getInstance(context);
		String[] temp =  str.split("/");
		int _IsNormalTime = 0;
		int _Title = 4;
		int _Year = 1;
		int _Month = 2;
		int _Date = 3;	
		int _SubCatId;
		int _IsRestStr = 5;
		
		// Only an exact match of the literal sets isNormal to 1; anything else stays 0.
		if(temp[_IsNormalTime].equals("阳历")) _IsNormalTime = 1;
		
		int isRing = 0;
		// A rest flag of "1" gives subCatId 999 and ringing 2. Any other value gives 998 with no
		// ring.
		if(!temp[_IsRestStr].equals("1")){
			_SubCatId = 998;
		}else {
			_SubCatId = 999;
			isRing = 2;
		}
		
		CalendarEvent event = new CalendarEvent();
		event.serverId = "";
		event.flag = 5;
		event.syncState = 1;
		event.txTime = 0;
		event.lineType = 2;
		event.title = temp[_Title];
		event.note = "";
		event.subCatId = _SubCatId;
		event.isRing = isRing;
		event.ring = "";
		event.isNormal = _IsNormalTime;
		event.startYear = Integer.valueOf(temp[_Year]);
		event.startMonth = Integer.valueOf(temp[_Month]);
		event.startDate = Integer.valueOf(temp[_Date]);
		event.notifyYear = event.startYear;
		event.notifyMonth = event.startMonth;
		event.notifyDate = event.startDate;
		// The pair (10, 0) is treated as the default and replaced by a random time. Any other pair
		// is used directly as hour and minute.
		if (ri == 10 && pos == 0) {
			applyRandomTime(event);
		} else {
			event.startHour = ri;
			event.startMinute = pos;
			event.notifyHour = event.startHour;
			event.notifyMinute = event.startMinute;
		}
		event.advance = 0l;
		event.cycle = 1;
		event.cycleWeek = 0;
		event.data = "";
		event.otherData = "";
		event.timeMillis = 0l;

		return (int)wfdb.insertCalendarEvent(event);
	}
	
	private void applyRandomTime(CalendarEvent event) {
		// Math.random() is in [0, 1), so minutes is 1 to 10, or 0 only on an exact 0. The result
		// runs from 09:55 to 10:05. For example, minutes 7 gives 10:02.
		int minutes = (int)Math.ceil(Math.random() * 10);
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 55);
		calendar.add(Calendar.MINUTE, minutes);	
		event.startHour = calendar.get(Calendar.HOUR_OF_DAY);
		event.startMinute = calendar.get(Calendar.MINUTE);
		event.notifyHour = event.startHour;
		event.notifyMinute = event.startMinute;
	}
	
	public void importFestivals() {
		try {
			CalendarDbManager wfdb = CalendarDbManager.getInstance(context);
			ECalendarPrefs settings = ECalendarPrefs.getInstance(context);
			int mRi = settings.getFestivalCategory();
			int mPos = settings.getFestivalIndex();
		
			// System events are deleted first, so the re-import below starts clean unless lineType
			// 2 rows remain.
			wfdb.deleteSystemEvents();
			
			Cursor mCursor = wfdb.queryEventsLineType2();
			// The asset is imported only when no lineType 2 events exist. A bad line aborts the
			// remaining lines through the outer catch.
			if (mCursor == null || (mCursor != null && mCursor.getCount()<1)) {
				if(mCursor!=null){
					mCursor.close();
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("festivals.txt")));
				String line;
				while ((line = reader.readLine()) != null) {
					saveFestivalRecord(line, mRi, mPos);
				}
				reader.close();
			}			
			if(mCursor!=null){
				mCursor.close();
			}

			// The version and the system-festival flag are recorded even when the import was
			// skipped. Any exception above skips them.
			SharedPreferences.Editor sp = context.getSharedPreferences("mySP", Context.MODE_PRIVATE).edit();
			sp.putInt("sysFestivalsVersion", Integer.parseInt(context.getString(R.string.sysFestivalVersion)));
			sp.commit();
			
			settings.setSystemFestival(-1); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
