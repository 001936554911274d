package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;

/**
 * Loads the month data on this thread, then sends message 0 to trigger the redraw.
 */
class MonthLoadThread extends Thread {

	final myWidget_Month widget;

	MonthLoadThread(myWidget_Month monthWidget)
	{
		widget = monthWidget;
	}

	@Override
	public void run()
	{
		widget.loadMonthData(myWidget_Month.appContext.getApplicationContext(), AppSettings.getInstance(myWidget_Month.appContext.getApplicationContext()).getDisplayMode());
		widget.handler.sendEmptyMessage(0);
	}
}
