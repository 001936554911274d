package cn.ralvitor.ecalendar.bean;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleItem extends BaseBean {
	public int startYear;
	public int startMonth;
	public int startDate;
	public int startHour;
	public int startMinute;
	
	public int endYear;
	public int endMonth;
	public int endDate;
	public int endHour;
	public int endMinute;
	public int isNormal=1; 
	public boolean isAllDayTask;
	
	public ScheduleItem() {
		
	}

	/**
	 * The start fields are stored as given. The end fields come from epoch millis in the default
	 * time zone. endMonth is 1-based: Calendar's 0 (January) is stored as 1, so sMonth should use
	 * the same convention.
	 */
	public ScheduleItem(int sYear, int sMonth, int sDate, int sHour, int sMinute, long end, int isNormal, boolean isAllTask) {
		startYear = sYear;
		startMonth = sMonth;
		startDate = sDate;
		startHour = sHour;
		startMinute = sMinute;
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(end);
		endYear = endCal.get(Calendar.YEAR);
		endMonth = endCal.get(Calendar.MONTH) + 1;
		endDate = endCal.get(Calendar.DATE);
		endHour = endCal.get(Calendar.HOUR_OF_DAY);
		endMinute = endCal.get(Calendar.MINUTE);
		this.isNormal = isNormal;
		isAllDayTask = isAllTask;
	}

	/**
	 * Keys must match fromJson exactly; "s_month" pairs with startMonth and so on.
	 */
	public String toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("s_year", startYear);
			obj.put("s_month", startMonth);
			obj.put("s_date", startDate);
			obj.put("s_hour", startHour);
			obj.put("s_minute", startMinute);
			obj.put("e_year", endYear);
			obj.put("e_month", endMonth);
			obj.put("e_date", endDate);
			obj.put("e_hour", endHour);
			obj.put("e_minute", endMinute);
			obj.put("isNormal", isNormal);
			obj.put("isAllDayTask", isAllDayTask);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Every key is required, because getInt and getBoolean throw when one is missing. The fields
	 * read before the missing key keep their new values.
	 */
	public void fromJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				JSONObject jsonStr = new JSONObject(json);
				startYear = jsonStr.getInt("s_year");
				startMonth = jsonStr.getInt("s_month");
				startDate = jsonStr.getInt("s_date");
				startHour = jsonStr.getInt("s_hour");
				startMinute = jsonStr.getInt("s_minute");
				endYear = jsonStr.getInt("e_year");
				endMonth = jsonStr.getInt("e_month");
				endDate = jsonStr.getInt("e_date");
				endHour = jsonStr.getInt("e_hour");
				endMinute = jsonStr.getInt("e_minute");
				isNormal = jsonStr.getInt("isNormal");
				isAllDayTask = jsonStr.getBoolean("isAllDayTask");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
