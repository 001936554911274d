package cn.ralvitor.ecalendar.service;

import android.os.Handler;
import android.os.Message;

/**
 * Keeps a reference to the service. Every message is ignored.
 */
class ServiceHandler extends Handler
{

	final NotificationServiceWeekly service;

	ServiceHandler(NotificationServiceWeekly weeklyService)
	{
		service = weeklyService;
	}

	@Override
	public void handleMessage(Message msg)
	{
	}
}
