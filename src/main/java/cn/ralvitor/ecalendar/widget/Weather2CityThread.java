package cn.ralvitor.ecalendar.widget;

import android.database.Cursor;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

/**
 * Advances the chosen city through the weather cache.
 */
class Weather2CityThread extends Thread {

	final myWidget_weather2 widget;

	Weather2CityThread(myWidget_weather2 weatherWidget)
	{
		super();
		widget = weatherWidget;
	}

	@Override
	public void run()
	{
		String cityCode = AppSettings.getInstance(widget.context).getCityPairSecond();
		// With no current city code there is nothing to rotate, so message 6 is sent.
		if(cityCode.equals(""))
		{
			widget.handler.sendEmptyMessage(6);
		} else
		{
			Cursor c = CalendarDbManager.getInstance(widget.context).queryWeatherCacheOrdered();
			if(c != null && c.moveToFirst())
			{
				if(c.getCount() > 1)
				{
					// switch to the city after the current one, wrapping around to the first
					do
					{
						// Column 1 is compared with the stored code and becomes setCityPair's
						// second value, the one getCityPairSecond returns.
						if(!c.getString(1).equals(cityCode))
							continue;
						if(c.moveToNext())
							AppSettings.getInstance(widget.context).setCityPair(c.getString(2), c.getString(1));
						else
						if(c.moveToFirst())
							AppSettings.getInstance(widget.context).setCityPair(c.getString(2), c.getString(1));
						break;
					} while(c.moveToNext());
					// Message 3 is sent even when the current code is not in the cache, and the
					// city is then left unchanged.
					widget.handler.sendEmptyMessage(3);
				} else
				{
					c.close();
					// A single cached city cannot rotate, so message 4 is sent instead.
					widget.handler.sendEmptyMessage(4);
				}
			} else
			{
				// A null or empty cursor is handled the same way as having no city code.
				widget.handler.sendEmptyMessage(6);
			}
			if(c != null)
				c.close();
		}
	}
}
