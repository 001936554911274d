package cn.ralvitor.ecalendar.widget;

import android.os.Handler;
import android.os.Message;

class MonthWidgetHandler extends Handler {

	final myWidget_Month widget;

	MonthWidgetHandler(myWidget_Month monthWidget)
	{
		widget = monthWidget;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Only message 0 causes a redraw. Other codes go to the base Handler.
		if(msg.what == 0)
			widget.refreshMonthWidget(myWidget_Month.appContext);
		super.handleMessage(msg);
	}
}
