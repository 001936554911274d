package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;

/**
 * Reloads the month data off the main thread, then posts message 0 so the widget is redrawn.
 */
class MonthRefreshThread extends Thread {

	final myWidget_Month widget;

	MonthRefreshThread(myWidget_Month monthWidget)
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
