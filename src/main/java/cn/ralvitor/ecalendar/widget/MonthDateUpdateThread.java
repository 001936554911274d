package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;

import java.util.Calendar;

/**
 * Saves the current year and month when they differ from the stored ones, reloads the month data,
 * then signals the handler.
 */
class MonthDateUpdateThread extends Thread {

	final myWidget_Month widget;

	MonthDateUpdateThread(myWidget_Month monthWidget)
	{
		widget = monthWidget;
	}

	@Override
	public void run()
	{
		int lastMonth = widget.prefs.getMonthWidget4X3Month();
		int lastYear = widget.prefs.getMonthWidget4X3Year();
		Calendar currentCal = Calendar.getInstance();
		// MONTH counts from 0, hence the +1.
		widget.year = currentCal.get(Calendar.YEAR);
		widget.month = currentCal.get(Calendar.MONTH) + 1;
		if(lastYear != widget.year || lastMonth != widget.month)
		{
			widget.prefs.setMonthWidget4X3Month(widget.month);
			widget.prefs.setMonthWidget4X3Year(widget.year);
		}
		widget.loadMonthData(myWidget_Month.appContext.getApplicationContext(), AppSettings.getInstance(myWidget_Month.appContext.getApplicationContext()).getDisplayMode());
		// Message 0 makes MonthWidgetHandler redraw on its own thread.
		widget.handler.sendEmptyMessage(0);
	}
}
