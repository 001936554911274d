package cn.ralvitor.ecalendar.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.FestivalManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.HolidayManager;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.service.DaoshuriWidgetService;
import cn.ralvitor.ecalendar.tools.notice.AddFestivalActivity;
import cn.ralvitor.ecalendar.tools.notice.EventComparator;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration screen for the daoshuri widget. It lists stored events of type -2 and the holidays
 * left in this year. When a result comes back as RESULT_OK, it binds the widget and reports
 * success to the launcher.
 */
public class ConfigureDaoshuriActivity extends Activity implements View.OnClickListener {
	int year = 0;
	int month = 0;
	int day = 0;
	int lunarYear = 0;
	int lunarMonth = 0;
	int lunarDay = 0;
	/**
	 * Set from index 6 of the lunar conversion of today. It is passed through to the lunar branch
	 * of EventFactory.computeDates.
	 */
	private boolean isRunMonth = false;
	ListView listView;
	ImageView tipImage;
	DaoshuriAdapter adapter;
	ArrayList<ExtendedEvent> festivals = new ArrayList<ExtendedEvent>();

	int appWidgetId;
	boolean dataLoaded = false;
	private int resumeCount = 0;
	private String str_year;
	private String str_month;
	private String str_day;
	private boolean showFestival = true;
	private CnNongLiManager lManager = new CnNongLiManager();
	private FestivalManager fManager = new FestivalManager();
	private Button btn_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configure_daoshuri_activity);
		Bundle extras = getIntent().getExtras();
        // The result is set to canceled first, so leaving without confirming does not keep the
        // widget.
        if (extras != null) {
        	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        	Intent resultValue = new Intent();
        	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			setResult(RESULT_CANCELED, resultValue);
        }
        // Without extras, appWidgetId stays 0, which is the value of INVALID_APPWIDGET_ID.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		initViews();
	}

	
	
	private void loadToday() {
		Date date = new Date();
		// Date.getYear() counts from 1900 and getMonth() from 0, so both are shifted to a calendar
		// year and a 1-based month.
		year = date.getYear() + 1900;
		month = date.getMonth() + 1;
		day = date.getDate();
		CnNongLiManager lManager = new CnNongLiManager();
		long[] l_date = lManager.calGongliToNongli(year, month, day);
		lunarYear = (int) l_date[0];
		lunarMonth = (int) l_date[1];
		lunarDay = (int) l_date[2];
		if (l_date[6] == 1)
			isRunMonth = true;
		else
			isRunMonth = false;

	}
	private void initViews() {
		loadToday();
		str_year = getResources().getString(R.string.str_year);
		str_month = getResources().getString(R.string.str_month);
		str_day = getResources().getString(R.string.str_day);

		listView = (ListView) findViewById(R.id.lv_daoshuriconf);
		tipImage = (ImageView) findViewById(R.id.iv_daoshuriconf_tishi);
		
		btn_add = (Button) findViewById(R.id.btn_daoshuriconf_add);
		btn_add.setOnClickListener(this);
		listView.setOnItemClickListener(new DaoshuriAppClickListener(this));
		
		// Starting at 1 makes the first onResume after onCreate skip a reload, because this method
		// has just loaded the list.
		resumeCount = 1;
		loadEvents(getApplicationContext(), -2);
		IntentFilter localIntentFilter = new IntentFilter();
		
		localIntentFilter
				.addAction("cn.ralvitor.ecalendar_CC_ETOUC_CALENDAR_WIDGET_UPDATE");
		localIntentFilter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// unregisterReceiver throws.
		registerReceiver(updateReceiver, localIntentFilter);
	}
	
	
	@Override
	protected void onDestroy() {		
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}
	private BroadcastReceiver updateReceiver = new WidgetUpdateReceiver(this);
	
	class DaoshuriAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return festivals.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the event. Callers must index festivals themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		ViewHolder holder;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if(convertView==null){
				holder =new ViewHolder();
				convertView = View.inflate(getApplicationContext(), R.layout.daoshuri_item, null);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
				holder.categoryView = (TextView)convertView.findViewById(R.id.tv_cat);
				convertView.setTag(holder);
			}else{
				holder =(ViewHolder) convertView.getTag();
			}
			// An event with an empty title shows its category name, looked up from catId.
			if(festivals.get(position).title.length()>0)
				holder.titleView.setText(festivals.get(position).title);
			else{
				holder.titleView.setText(AppUtils.getTypeName(ConfigureDaoshuriActivity.this, festivals.get(position).catId));
			}
			holder.categoryView.setText(festivals.get(position).title2);
			return convertView;
		}
		
		class ViewHolder{
			TextView titleView;
			TextView categoryView;
		}
		
	}

	// 日历表数据加载
	public void loadEvents(Context context, int type) {
		ArrayList<ExtendedEvent> eventlist = new ArrayList<ExtendedEvent>();
		// The body runs only while dataLoaded is false, and it sets the flag itself. A later call
		// reloads only if something clears dataLoaded first.
		if (!dataLoaded) {
			AppSettings settings = AppSettings.getInstance(context);
			dataLoaded = true;
			showFestival = settings.isSoundEnabled();
			boolean soundEnabled = settings.isShakeEnabled();
			Cursor cursor;
			CalendarDbManager dbManager = CalendarDbManager
					.getInstance(context);
			cursor = dbManager.queryEventsByType(type);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						ExtendedEvent event = new ExtendedEvent();
						event.id = cursor.getInt(0);
						event.serverId = cursor.getString(1);
						event.title = cursor.getString(2);
						event.note = cursor.getString(3);
						event.catId = cursor.getInt(4);

						event.isNormal = cursor.getInt(6);

						event.startYear = cursor.getInt(7);
						event.startMonth = cursor.getInt(8);
						event.startDate = cursor.getInt(9);
						event.startHour = cursor.getInt(10);
						event.startMinute = cursor.getInt(11);

						event.notifyYear = cursor.getInt(12);
						event.notifyMonth = cursor.getInt(13);
						event.notifyDate = cursor.getInt(14);
						event.notifyHour = cursor.getInt(15);
						event.notifyMinute = cursor.getInt(16);

						event.cycle = cursor.getInt(17);
						event.cycleWeek = cursor.getInt(18);
						event.otherData = cursor.getString(20);
						event.subCatId = cursor.getInt(21);
						event.formatVersionCode = cursor.getInt(22);
						event.extraTime = cursor.getLong(23);

						// Lunar dates are capped at day 30, the longest lunar month.
						if (event.isNormal == 0 && event.startDate > 30)
							event.startDate = 30;

						event.data = cursor.getString(19);
						// Type 1003 falls back to today's month and day when they are 0. Its icon
						// comes from data.peoples.icon.
						if (event.subCatId == 1003) {
							if (event.startMonth == 0)
								event.startMonth = month;
							if (event.startDate == 0)
								event.startDate = day;
							try {
								JSONObject json = new JSONObject(event.data);
								JSONObject sonjson = json
										.getJSONObject("peoples");
								event.otherData = sonjson.getString("icon");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						event.isRing = cursor.getInt(5);

						// Titles over 12 characters are cut. Types 1003 and 1004 keep 8
						// characters, all others keep 12, and "..." is added in both cases.
						if (event.title.length() > 12) {
							if (event.subCatId == 1003
									|| event.subCatId == 1004) {
								event.title = event.title.substring(0, 8)
										+ "...";
							} else {
								event.title = event.title.substring(0, 12)
										+ "...";
							}
						}

						// Types 998 and 999 ring only when showFestival is set. Other types ring
						// only if soundEnabled is set or the type is 5001.
						if (event.subCatId == 999
								|| event.subCatId == 998) {
							if (!showFestival) {
								event.isRing = 0;
							}
						} else {
							if (!(soundEnabled || event.subCatId == 5001)) {
								event.isRing = 0;
							}
						}

						// Counts events of type 999 or below for the cap of six in fillEventList.
						if (event.subCatId <= 999) {
							eventCount++;
						}
						eventlist.add(event);
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null)
				cursor.close();
			eventlist.trimToSize();
			fillEventList(eventlist, context);
			festivals.clear();
			// The list is swapped in before message 2 is posted, so the handler sees the new data.
			festivals = eventlist;
			uiHandler.sendEmptyMessage(2);
		}
	}

	Handler uiHandler = new DaoshuriListHandler(this);
	
	private void fillEventList(ArrayList<ExtendedEvent> eventlist,
			Context context) {
		long[] solarArr = null;
		Date date = new Date();
		int hour = date.getHours();
		int min = date.getMinutes();
		// An exception on any stored event abandons the rest of the method. No holidays are added,
		// and nothing is sorted or capped.
		try {
			for (int i = 0; i < eventlist.size(); i++) {

				ExtendedEvent e = eventlist.get(i);
				applyEventDates(e, year, month, day, lunarYear, lunarMonth,
						lunarDay, isRunMonth, false, context);
			}
		} catch (Exception e) {
			return;
		}
		// 节日

		for (int i = month; i < 13; i++) {
			ArrayList<ExtendedEvent> temp_list = HolidayManager
					.getFestivalEvents(context, year, i);
			if (temp_list != null) {
				for (ExtendedEvent extendedEvent : temp_list) {
					extendedEvent.title2 = AppUtils.getTypeName(context,
							extendedEvent.subCatId);

					String date0 = formatLunarDate(
							extendedEvent.isNormal == 1,
							extendedEvent.startYear,
							extendedEvent.startMonth,
							extendedEvent.startDate, extendedEvent.isAllDay);
					extendedEvent.note2 = date0;

					applyEventDates(extendedEvent, year, month, day, lunarYear,
							lunarMonth, lunarDay, isRunMonth, false, context);

				}
				eventlist.addAll(temp_list);
			}
		}

		// 计算最近的提醒时间
		for (ExtendedEvent extendedEvent : eventlist) {
			// An event with color 0 whose time is at or before now, with the equal minute counted
			// as passed, is recomputed from tomorrow's date. Passing next_day adds 1 to its color.
			if (extendedEvent.color == 0) {
				if (extendedEvent.hour < hour) {
					int[] next_day = getNextDayDate();
					solarArr = lManager.calGongliToNongli(next_day[0],
							next_day[1], next_day[2]);
					applyEventDates(extendedEvent, next_day[0],
							next_day[1], next_day[2], (int) solarArr[0],
							(int) solarArr[1], (int) solarArr[2],
							solarArr[6] == 1, true, context);
				} else if (extendedEvent.hour == hour
						&& extendedEvent.minute <= min) {
					int[] next_day = getNextDayDate();
					solarArr = lManager.calGongliToNongli(next_day[0],
							next_day[1], next_day[2]);
					applyEventDates(extendedEvent, next_day[0],
							next_day[1], next_day[2], (int) solarArr[0],
							(int) solarArr[1], (int) solarArr[2],
							solarArr[6] == 1, true, context);
				}
			}
		}

		// The list must be sorted before the cap, so the six kept are the first six in comparator
		// order.
		Collections.sort(eventlist, new EventComparator(0));
		// 子类型不超过999的事件最多保留6条
		if (eventCount > 6) {
			eventCount = 0;
			for (int i = 0; i < eventlist.size(); i++) {
				if (eventlist.get(i).subCatId <= 999) {
					if (eventCount < 6)
						eventCount++;
					else {
						eventlist.remove(i);
						// Step back after a removal so the element that shifted into slot i is not
						// skipped.
						i--;
					}
				}

			}
		}
		// Reset so the next load counts from zero.
		eventCount = 0;
	}

	
	private int eventCount = 0;
	

	/**
	 * Fills color, display date, hour, minute, title2 and note2 for one event. Solar events
	 * (isNormal 1) use the solar date and lunar events use the lunar date.
	 */
	private void applyEventDates(ExtendedEvent e, int year, int month, int day,
			int lunarYear, int lunarMonth, int lunarDay, boolean isRunMonth,
			boolean next_day, Context context) {
		int[] tempSolarArr = null;
		if (e.isNormal == 1) {
			tempSolarArr = EventFactory.computeDates(true, year, month, day,
					false, e.startYear, e.startMonth, e.startDate, e.cycle,
					e.cycleWeek);
			// A cycle-6 event whose computed color is 0 takes its time from the reminder list in
			// data.times. If every time today has passed, it moves to tomorrow with color 1.
			if (e.cycle == 6
					&& tempSolarArr[0] == 0) {
				int[] reminder = getNextReminderTime(e);
				if (reminder[0] == -1) {
					int[] nextDayDate = getNextDayDate();
					e.color = 1;
					e.lunarYear = nextDayDate[0];
					e.lunarMonth = nextDayDate[1];
					e.lunarDay = nextDayDate[2];
					// Reminder times are minutes since midnight, e.g. 570 gives 9:30.
					e.hour = reminder[1] / 60;
					e.minute = reminder[1] % 60;
				} else {
					e.color = 0;
					e.lunarYear = year;
					e.lunarMonth = month;
					e.lunarDay = day;
					e.hour = reminder[1] / 60;
					e.minute = reminder[1] % 60;
				}

			} else {
				e.color = tempSolarArr[0];
				e.lunarYear = tempSolarArr[1];
				e.lunarMonth = tempSolarArr[2];
				e.lunarDay = tempSolarArr[3];
				e.hour = e.startHour;
				e.minute = e.startMinute;
			}
		} else {
			tempSolarArr = EventFactory.computeDates(false, lunarYear,
					lunarMonth, lunarDay, isRunMonth, e.startYear, e.startMonth,
					e.startDate, e.cycle, e.cycleWeek);
			e.color = tempSolarArr[0];
			e.lunarYear = tempSolarArr[1];
			e.lunarMonth = tempSolarArr[2];
			e.lunarDay = tempSolarArr[3];
			e.hour = e.startHour;
			e.minute = e.startMinute;

			// A lunar year of 0 from computeDates is replaced by the year passed in.
			if (e.lunarYear == 0)
				e.lunarYear = lunarYear;

		}

		e.title2 = AppUtils.getTypeName(context, e.subCatId);

		switch (e.subCatId) {
		case 5017:
		case 5018:
			// Types 5017 and 5018 take their note from fManager.format(data) instead of a date.
			e.note2 = fManager.format(e.data);
			break;

		default:
			e.note2 = formatLunarDate(e.isNormal == 1, e.lunarYear,
					e.lunarMonth, e.lunarDay, e.isAllDay);
			break;
		}

		// Only non-repeating events (cycle 0) are flagged isRemind when moved to the next day.
		if (next_day) {
			if (e.cycle == 0) {
				e.isRemind = true;
			} else {
				e.isRemind = false;
			}
			e.color = e.color + 1;
		}
	}

	public static int[] getNextDayDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends. Calendar.MONTH is 0-based, hence the +1
		// below.
		c.add(Calendar.DATE, 1);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);

		return new int[] { year, month + 1, day };
	}

	/**
	 * 获得最近的提醒时间
	 * */
	private int[] getNextReminderTime(ExtendedEvent e) {
		String[] reminderArr = null;
		Calendar c = Calendar.getInstance();
		Date currDate = c.getTime();
		int hour = currDate.getHours();
		int minus = currDate.getMinutes();
		// Times in "times" are matched in list order, and the first one later than now wins.
		// Example: "480,1200" at 10:00 (600) gives [0, 1200], and at 21:00 (1260) gives [-1, 480].
		int currentReminderTime = hour * 60 + minus;
		int nextReminderTime = 0;
		int[] arr = new int[] { 0, nextReminderTime };
		try {
			JSONObject json = new JSONObject(e.data);
			String times = json.getString("times");
			reminderArr = times.split(",");
			for (String string : reminderArr) {
				int time = Integer.parseInt(string);
				if (time > currentReminderTime) {// 找到了
					arr[1] = time;
					return arr;
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// When JSON parsing fails, reminderArr stays null and the result is [0, 0].
		if (reminderArr != null) {
			arr[0] = -1;
			arr[1] = Integer.parseInt(reminderArr[0]);
		}

		return arr;
	}

	/**
	 * 格式化公历或农历日期
	 * */
	private String formatLunarDate(boolean normal, int lyear, int lmonth,
			int lday, boolean isAllDay) {
		// lunarDate has no 31st entry, so day 31 is clamped to 30.
		if (!normal && lday == 31) {
			lday = 30;
		}
		// Solar dates read as year, month and day with their unit strings. Lunar dates index
		// lunarMonth by lmonth 1-12 and lunarDate by lday 1-30, with the R.string.run text before
		// the month when isAllDay is true.
		return lyear
				+ str_year
				+ (normal ? lmonth + str_month : ((isAllDay ? getResources()
						.getString(R.string.run) : "") + CnNongLiManager.lunarMonth[lmonth - 1]))
				+ (normal ? lday + str_day : CnNongLiManager.lunarDate[lday - 1]);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_daoshuriconf_add:
			startActivity(new Intent(ConfigureDaoshuriActivity.this, AddFestivalActivity.class));
			break;

		default:
			break;
		}
	}


	@Override
	protected void onResume() {
		// Every resume after the first reloads, so events added in AddFestivalActivity appear on
		// return.
		if (resumeCount > 1) {
			loadEvents(getApplicationContext(), -2);
		}
		resumeCount++;
		super.onResume();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(getApplicationContext());
			RemoteViews remoteViews = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.widget_daoshuri);
			Intent mintent = new Intent(this, DaoshuriWidgetService.class);
			// The action includes the widget id, so the PendingIntents of different widgets are
			// not merged. Extras alone do not make intents distinct.
			mintent.setAction("daoshuri" + appWidgetId);
			mintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent pintent = PendingIntent.getService(
					getApplicationContext(), 0, mintent, 0);
			remoteViews.setOnClickPendingIntent(R.id.ll_daoshuri_main, pintent);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			Intent intent = new Intent(
					"cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.UPDATE");
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			sendBroadcast(intent);
			// RESULT_OK is set before finish, so the launcher keeps the widget.
			setResult(RESULT_OK, resultValue);
			Intent dialogIntent = new Intent("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.DAOSHURI.DIALOG");
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			sendBroadcast(dialogIntent);
			finish();
		}
	}

}
