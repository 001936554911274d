package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.systemcalendar.CalendarDay;

public class GlobalData {

	/**
	 * Process-wide static state, null until it is set elsewhere.
	 */
	public static CalendarDay calendarHelper = null;

	public static RecordGuideNetBean.PreloadData preloadData;
}
