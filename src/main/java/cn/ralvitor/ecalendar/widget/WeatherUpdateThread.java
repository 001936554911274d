package cn.ralvitor.ecalendar.widget;

import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.skin.SkinSettingsLoader;
import cn.ralvitor.ecalendar.widget.render.WidgetRenderer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Background refresh for myWidget_weather. Each force flag runs its step even when the shared
 * widgetData says nothing is due.
 */
class WeatherUpdateThread extends Thread {

	final myWidget_weather widget;
	final boolean forceWeather;
	final boolean forceDate;
	final boolean forceLocation;
	final boolean forceRender;

	WeatherUpdateThread(myWidget_weather weatherWidget, boolean forceWeather, 
			boolean forceDate, boolean forceLocation, boolean forceRender)
	{
		super();
		this.forceWeather = forceWeather;
		this.forceDate = forceDate;
		widget = weatherWidget;
		this.forceLocation = forceLocation;
		this.forceRender = forceRender;
	}

	@Override
	public void run()
	{
		AppUtils.log((new StringBuilder()).append("update................").append(forceWeather).append("  ").append(forceDate).append("  ").append(forceLocation).toString());
		// A refresh flag of 0 also triggers this step.
		if(forceWeather || myWidget_weather.widgetData.weatherRefreshFlag == 0)
		{
			myWidget_weather.currentTime = widget.timeFormat.format(Long.valueOf(System.currentTimeMillis()));
			widget.updateShiChen();
		}
		if(forceDate || myWidget_weather.widgetData.timeRefreshFlag == 0)
		{
			myWidget_weather.currentDate = widget.dateFormat.format(Long.valueOf(System.currentTimeMillis()));
			widget.updateLunar();
		}
		// Weather loads when forced, or when the location is null or empty.
		if(forceLocation || myWidget_weather.widgetData.cityName == null || myWidget_weather.widgetData.cityName != null && myWidget_weather.widgetData.cityName.equals(""))
		{
			myWidget_weather.lastUpdateTime = System.currentTimeMillis();
			widget.loadWeather(AppSettings.getInstance(widget.context).getCityPairFirst(), AppSettings.getInstance(widget.context).getCityPairSecond());
		}
		// Message 7 asks the handler to load ads. It is also sent while adList is still null.
		if(forceRender || myWidget_weather.adList == null)
		{
			android.os.Message msg = widget.handler.obtainMessage();
			msg.what = 7;
			msg.obj = Boolean.valueOf(forceRender);
			widget.handler.sendMessage(msg);
		}
		// An empty login token skips rendering, and the handler instead receives the last rendered
		// path, pendingText.
		String updatePath = AppSettings.getInstance(widget.context).getLoginToken();
		if(!updatePath.equals(""))
		{
			String block = (new StringBuilder()).append(System.currentTimeMillis()).append(".png").toString();
			String path = (new StringBuilder()).append(updatePath).append(".temp/").append(block).toString();
			android.util.DisplayMetrics metrics = widget.context.getResources().getDisplayMetrics();
			// The skin is loaded only while skinInfo is null or its skinDir is empty, and reused
			// otherwise.
			if(myWidget_weather.skinInfo == null || myWidget_weather.skinInfo != null && "".equals(myWidget_weather.skinInfo.position))
			{
				// After the swap, "bigger" holds the lesser dimension whatever the orientation.
				// For example, 1920×1080 gives bigger=1080 and smaller=1920.
				int bigger = metrics.widthPixels;
				int smaller = metrics.heightPixels;
				if(bigger > smaller)
				{
					int temp = smaller;
					smaller = bigger;
					bigger = temp;
				}
				SkinSettingsLoader loader = new SkinSettingsLoader(widget.context, updatePath, bigger, smaller);
				myWidget_weather.skinInfo = loader.load();
			}
			// Old images are cleared only after an earlier render has set pendingText.
			if(myWidget_weather.pendingText == null || myWidget_weather.pendingText.equals(""))
			{
			} else
			{
				// remove older rendered images, keeping the one about to be written
				File file[] = (new File((new StringBuilder()).append(updatePath).append(".temp/").toString())).listFiles();
				// If the .temp directory cannot be listed, there is nothing to remove and the
				// render continues.
				if(file == null)
					file = new File[0];
				File tempFiles[] = file;
				int fileCount = tempFiles.length;
				for(int index = 0; index < fileCount; index++)
				{
					File des = tempFiles[index];
					// Only names of the same length as the new timestamp name are deleted, and
					// never the name about to be written.
					if(des.getName().length() == block.length() && !des.getName().equals(block))
						des.delete();
				}

			}
			try
			{
				WidgetRenderer renderer = new WidgetRenderer();
				android.graphics.Bitmap b = renderer.renderWidget(widget.context, updatePath, myWidget_weather.skinInfo, myWidget_weather.widgetData);
				File f = new File((new StringBuilder()).append(updatePath).append(".temp/").toString());
				if(!f.exists())
					f.mkdirs();
				f = new File(path);
				java.io.OutputStream out = new FileOutputStream(f);
				boolean isExist = false;
				int count = 0;
				// Repeats up to 10 times until the file exists on disk.
				do
				{
					b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					count++;
					isExist = f.exists();
				} while(!isExist && count < 10);
				b.recycle();
			}
			catch(Exception e)
			{
				// A render or write failure is only logged. Message 5 is still sent with the new
				// path.
				e.printStackTrace();
			}
			// Message 5 passes the PNG path to the handler. pendingText keeps that path for the
			// next run without a token.
			android.os.Message msg0 = new android.os.Message();
			msg0.what = 5;
			msg0.obj = path;
			widget.handler.sendMessage(msg0);
			myWidget_weather.pendingText = path;
		} else
		{
			android.os.Message msg1 = new android.os.Message();
			msg1.what = 5;
			msg1.obj = myWidget_weather.pendingText;
			widget.handler.sendMessage(msg1);
		}
	}
}
