package cn.ralvitor.ecalendar.tools.alarm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.ReminderItem;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AlarmTools;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.tools.notice.CountDownNumberView;
import cn.ralvitor.ecalendar.tools.notice.MyListView;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists fixed-time reminders sorted by next ring time and shows a countdown to the first one that
 * is still on; as a Runnable it is the one-second tick thread body.
 */
public class AlarmFragment extends BaseFragment2 implements View.OnClickListener, Runnable {

	FragmentActivity activity;
	private View rootView;
	private AlarmReceiver receiver;
	private TextView distanceTitle;
	private TextView firstUnitText;
	private TextView secondUnitText;
	private CountDownNumberView firstCountDown;
	private CountDownNumberView secondCountDown;
	MyListView alarmList;
	private LinearLayout alarmLayout;
	private LinearLayout emptyTipLayout;
	private LinearLayout countDownArea;
	private int currentYear, currentMonth, currentDay;
	AlarmAdapter adapter;
	ArrayList<ReminderItem> alarmItems = new ArrayList<>();
	ArrayList<ReminderItem> loadedItems = new ArrayList<>();
	boolean noAlarmSet = true;
	/**
	 * Passed to startActivityForResult by ItemClickListener when a row is opened.
	 */
	public final int requestCode = 89;
	// 定时器
	private boolean counting = false;
	/**
	 * Values last drawn by showCountDown, so the number views are only rewritten when a shown unit
	 * changes; -1 forces the first draw.
	 */
	private long lastDays = -1, lastHours = -1, lastMinutes = -1, lastSeconds = -1;
	ShareDialog shareHelper;

	public static AlarmFragment newInstance(boolean isSelect) {
		AlarmFragment fragment = new AlarmFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSelect", isSelect);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("main.recordView.alarm");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("main.recordView.alarm");
	}

	@Override
	public void onSelectedChanged(boolean isSelect) {
		super.onSelectedChanged(isSelect);
		if (isSelect) {
			startCountDown();
		} else {
			if (shareHelper != null) {
				shareHelper.hideProgress();
			}
			stopCountDown();
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initView() {
		activity = getActivity();
		initDate();
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated once here and reused by onCreateView, which first detaches it from any old
		// parent because a view can have only one parent.
		rootView = inflater.inflate(R.layout.fragment_clock, null);
		receiver = new AlarmReceiver();
		// The same receiver is registered for three actions and unregistered once in onDestroy; it
		// reloads only on the snooze and close actions, so the weather action is received but has
		// no effect.
		IntentFilter iFilter = new IntentFilter("cn.ralvitor.ecalendar_CN.ETOUCH.ECALENDAR.WEATHER_HAS_UPDATE");
		IntentFilter iFilter2 = new IntentFilter("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_SNOOZE");
		IntentFilter iFilter3 = new IntentFilter("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_CLOSE");
		activity.registerReceiver(receiver, iFilter);
		activity.registerReceiver(receiver, iFilter2);
		activity.registerReceiver(receiver, iFilter3);

		firstCountDown = (CountDownNumberView) rootView.findViewById(R.id.tv_alarm_distanceTime_hour);
		secondCountDown = (CountDownNumberView) rootView.findViewById(R.id.tv_alarm_distanceTime_min);
		firstUnitText = (TextView) rootView.findViewById(R.id.tv_hour_str);
		secondUnitText = (TextView) rootView.findViewById(R.id.tv_min_str);
		distanceTitle = (TextView) rootView.findViewById(R.id.tv_alarm_distanceTimeTitle);
		countDownArea = (LinearLayout) rootView.findViewById(R.id.ll_daojishiArea);

		emptyTipLayout = (LinearLayout) rootView.findViewById(R.id.img_alarm_tip);
		alarmLayout = (LinearLayout) rootView.findViewById(R.id.ll_distance);
		alarmList = (MyListView) rootView.findViewById(R.id.lv_alarm);
		alarmList.setFastScrollEnabled(false);
		alarmList.setOnItemClickListener(new ItemClickListener(this));
		alarmList.setOnItemLongClickListener(new ItemLongClickListener(this));
		alarmList.setScrollUpDownListener(new AlarmScrollListener(this));
	}

	@Override
	public void loadData() {
		loadAlarms();
	}

	@Override
	public void handleEvent(DateSpec message) {
		switch (message.type) {
		// Keep these cases in step with shouldHandleEvent: type 0 reloads only for day 5001, and
		// types 1, 3, 8 and 9 always reload.
		case 0:
			if (message.day == 5001)
				loadData();
			break;
		case 1:
		case 3:
		case 8:
		case 9:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean shouldHandleEvent(DateSpec message) {
		boolean result = false;
		if (message.type == 0) {
			// A type 0 event with day 5001 is accepted only while the tab is not selected.
			if (!selected && message.day == 5001)
				result = true;
		} else if (message.type == 1
				|| message.type == 3
				|| message.type == 8
				|| message.type == 9) {
			result = true;
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView != null) {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onClick(View view) {

	}

	// 闹钟广播
	private class AlarmReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_SNOOZE")) {
				loadAlarms();
			} else if (action.equals("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_CLOSE")) {
				loadAlarms();
			}
		}

	}

	/**
	 * An event with no server id is deleted outright; one with a server id is kept as flag 7 with
	 * sync state 0. queryAlarms skips flag 7 rows, so either way the item leaves the list. The
	 * reminder is rescheduled with flag 7 in both cases.
	 */
	void updateAlarm(AlarmRecordBean alarm) {
		CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
		if (TextUtils.isEmpty(alarm.serverId)) {
			dbManager.deleteEvent(alarm.id);
		} else {
			dbManager.updateEventFlagsById(alarm.id, 7, 0);
		}
		ReminderManager.getInstance(activity).scheduleReminder(alarm.id, 7, alarm.lineType, alarm.subCatId, false, AlarmFragment.class.getName());
	}

	/**
	 * Runs from initView and again before each query, so "today" for all day counts is the date of
	 * the latest load.
	 */
	private void initDate() {
		// 获取当前日期
		Date d = new Date();
		// Date.getYear counts from 1900 and getMonth from 0, so both are shifted to calendar
		// values.
		currentYear = d.getYear() + 1900;
		// month 从 0 开始
		currentMonth = d.getMonth() + 1;
		currentDay = d.getDate();
	}

	/**
	 * 加载提醒
	 */
	private void loadAlarms() {
		// The query runs on the shared background executor, not the UI thread.
		appManager.initCachedPool();
		appManager.cachedThreadPool.execute(new AlarmLoadTask(this));
	}

	/**
	 * 更新数据
	 */
	final synchronized void queryAlarms() {
		synchronized (loadedItems) {
			loadedItems.clear();
			CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
			Cursor c = dbManager.queryFixedEvents();
			Date now = new Date();
			initDate();
			if (c != null && c.moveToFirst()) {
				do {
					ReminderItem alarm = new ReminderItem();
					alarm.id = c.getInt(0);
					alarm.serverId = c.getString(1);
					alarm.flag = c.getInt(2);
					// Flag 7 marks items removed through updateAlarm; they are left out of the
					// list.
					if (alarm.flag != 7) {
						alarm.syncState = c.getInt(3);
						alarm.txTime = c.getLong(4);
						alarm.lineType = c.getInt(5);
						alarm.title = c.getString(6);
						alarm.note = c.getString(7);
						alarm.catId = c.getInt(8);
						alarm.isRing = c.getInt(9);
						alarm.ring = c.getString(10);
						alarm.isNormal = c.getInt(11);
						alarm.startYear = c.getInt(12);
						alarm.startMonth = c.getInt(13);
						alarm.startDate = c.getInt(14);
						alarm.startHour = c.getInt(15);
						alarm.startMinute = c.getInt(16);
						alarm.notifyYear = c.getInt(17);
						alarm.notifyMonth = c.getInt(18);
						alarm.notifyDate = c.getInt(19);
						alarm.notifyHour = c.getInt(20);
						alarm.notifyMinute = c.getInt(21);
						alarm.advance = c.getLong(22);
						alarm.cycle = c.getInt(23);
						alarm.cycleWeek = c.getInt(24);
						// No weekday bits means nothing to repeat on, so the item is treated as
						// one-off.
						if (alarm.cycleWeek == 0) {
							alarm.cycle = 0;
						}
						alarm.data = c.getString(25);
						alarm.otherData = c.getString(26);
						alarm.parseSnoozeAtTime();
						((CalendarEvent) alarm).timeMillis = c.getLong(27);
						alarm.subCatId = c.getInt(28);
						alarm.formatVersionCode = c.getInt(29);
						alarm.extraTime = c.getLong(30);
						alarm.setRing(alarm.data);

						// Midnight of the start day; it is after now only when the start day is
						// later than today, and then the countdown targets the start date and
						// time.
						Date date = new Date(alarm.startYear - 1900, alarm.startMonth - 1, alarm.startDate);
						int[] remind = null;
						if (date.after(now)) {
							remind = EventFactory.calcRemindDays(true, currentYear, currentMonth, currentDay, false,
									date.getYear() + 1900, date.getMonth() + 1, date.getDate(), alarm.cycle, alarm.cycleWeek);
							alarm.timeMillis = AlarmTools.getTimeMillis(1, alarm.startYear + "-" + alarm.startMonth + "-" + alarm.startDate, alarm.startHour + ":" + alarm.startMinute, false);
							alarm.isDone = false;
						} else {
							if (alarm.cycle == 0) {
								// snoozeAtTime must hold a number; a snooze that is set and not
								// yet past wins, marks the item done and counts down to the snooze
								// time.
								if (Long.parseLong(alarm.snoozeAtTime) != 0 && Long.parseLong(alarm.snoozeAtTime) >= System.currentTimeMillis()) {
									alarm.isDone = true;
									alarm.timeMillis = Long.parseLong(alarm.snoozeAtTime);
								} else {
									alarm.isDone = false;
									Date nowAlert = new Date(alarm.notifyYear - 1900, alarm.notifyMonth - 1, alarm.notifyDate,
											alarm.notifyHour, alarm.notifyMinute);
									long curmilliseconds = System.currentTimeMillis();
									// A one-off whose notify time has passed is marked checked; it
									// sorts after today's pending items and shows as passed and
									// closed.
									if (nowAlert.getTime() <= curmilliseconds) {
										alarm.isChecked = true;
									} else {
										// Notify date combined with the start hour and minute.
										alarm.timeMillis = AlarmTools.getTimeMillis(1, alarm.notifyYear + "-"
												+ alarm.notifyMonth + "-" + alarm.notifyDate, alarm.startHour + ":" + alarm.startMinute, false);
									}
								}
								remind = EventFactory.calcRemindDays(true, currentYear, currentMonth, currentDay, false,
										alarm.notifyYear, alarm.notifyMonth, alarm.notifyDate, alarm.cycle, alarm.cycleWeek);
							} else {
								if (Long.parseLong(alarm.snoozeAtTime) != 0 && Long.parseLong(alarm.snoozeAtTime) >= System.currentTimeMillis()) {
									alarm.isDone = true;
									alarm.timeMillis = Long.parseLong(alarm.snoozeAtTime);
								} else {
									alarm.isDone = false;
									// Holiday-skipping repeats ring on the next workday from today
									// instead of by weekday bits.
									if (alarm.alarmBean != null && alarm.alarmBean.skip_holiday == 1) {
										// 智能提醒
										alarm.timeMillis = AlarmTools.getTimeMillis(1, AlarmTools.getInstance(
												activity).getNextWorkday(currentYear, currentMonth, currentDay, alarm.startHour, alarm.startMinute),
												alarm.startHour + ":" + alarm.startMinute, false);
									} else {
										// Mode 2 takes the weekday text built from the cycleWeek
										// bits.
										alarm.timeMillis = AlarmTools.getTimeMillis(2, binaryToText(alarm.cycleWeek), alarm.startHour + ":" + alarm.startMinute, false);
									}
								}
								// Day offset is measured to the computed next ring time.
								Date newInfo = new Date(alarm.timeMillis);
								remind = EventFactory.calcRemindDays(true, currentYear, currentMonth, currentDay, false,
										(newInfo.getYear() + 1900), (newInfo.getMonth() + 1), newInfo.getDate(), alarm.cycle, alarm.cycleWeek);
							}
						}
						// remind is set on every branch above. remind[0] is the day offset used by
						// the sort and row text: 0 today, 1 tomorrow, 2 the day after, larger
						// values days ahead, negative already passed.
						alarm.remindMode = remind[0];
						Date newInfo = new Date(alarm.timeMillis);
						// These fields hold the year, month, day, hour and minute of timeMillis;
						// the comparator sorts by remindBefore and priority as hour and minute,
						// and the snooze note prints them.
						alarm.year = newInfo.getYear()+1900;
						alarm.month = newInfo.getMonth()+1;
						alarm.day = newInfo.getDate();
						alarm.hour = newInfo.getHours();
						alarm.minute = newInfo.getMinutes();
						// isNormal 1 gives solar text; otherwise the ring date is converted and
						// lunar names are looked up at lunar month - 1 and day - 1.
						if (alarm.isNormal == 1) {
							alarm.tag = getDateText(true, alarm.year, alarm.month, alarm.day, false);
						} else {
							long[] nl = new CnNongLiManager().calGongliToNongli(alarm.year, alarm.month, alarm.day);
							alarm.tag = getDateText(false, (int) nl[0], (int) nl[1], (int) nl[2], nl[6] == 1);
						}
						loadedItems.add(alarm);
					}
				} while (c.moveToNext());
			}
			if (c != null)
				c.close();
			Comparator cmp = new AlarmComparator();
			Collections.sort(loadedItems, cmp);
			handler.sendEmptyMessage(2);
		}
	}

	private String binaryToText(int cycle) {
		// Turns the cycleWeek bitmask into weekday text; for example Integer.toBinaryString(5) is
		// "101".
		return AppUtils.binaryToWeekString(AppUtils.normalizeBinary(Integer.toBinaryString(cycle)));
	}

	class AlarmComparator implements Comparator {
		@Override
		public int compare(Object object1, Object object2) {
			ReminderItem my1 = (ReminderItem) object1;
			ReminderItem my2 = (ReminderItem) object2;
			return this.compareAlarms(my1, my2);
		}

		/**
		 * Order: non-negative modes before negative. Same mode: today's unchecked before checked,
		 * then by hour, then minute. Different non-negative modes: today's checked last, else
		 * fewer days first. Both negative: the one nearer zero first. Example: 0 unchecked, 2, 0
		 * checked, -1, -3.
		 */
		public int compareAlarms(ReminderItem arg0, ReminderItem arg1) {
			if ((arg0.remindMode < 0 && arg1.remindMode >= 0) || (arg0.remindMode >= 0 && arg1.remindMode < 0)) {
				return arg0.remindMode >= 0 ? -1 : 1;
			} else if (arg0.remindMode == arg1.remindMode) {
				if (arg0.remindMode == 0) {
					if(arg0.isChecked){
						if(!arg1.isChecked){
							return 1;
						}
					}else{
						if(arg1.isChecked){
							return -1;
						}
					}
				}
				if (arg0.hour < arg1.hour) {
					return -1;
				} else if (arg0.hour == arg1.hour) {
					if (arg0.minute < arg1.minute)
						return -1;
					else if (arg0.minute == arg1.minute)
						return 0;
				}
				return 1;
			} else if (arg0.remindMode >= 0 && arg1.remindMode >= 0) {
				// 今天已过的排在后面
				if (arg0.remindMode == 0 && arg0.isChecked) {
					return 1;
				} else if (arg1.remindMode == 0 && arg1.isChecked) {
					return -1;
				}
				if (arg0.remindMode < arg1.remindMode)
					return -1;
				else
					return 1;
			} else {
				if (arg0.remindMode >= arg1.remindMode)
					return -1;
				else
					return 1;
			}
		}
	}

	/**
	 * 更新倒计时数字
	 */
	final synchronized void refreshView() {
		try{
		if (alarmItems.size() != 0) {

				// 闹钟存在

				alarmLayout.setVisibility(View.VISIBLE);
				emptyTipLayout.setVisibility(View.GONE);
				distanceTitle.setVisibility(View.VISIBLE);

				for (ReminderItem alarm : alarmItems) {
					if (alarm.isRing == 0 || alarm.isChecked) {// 已关闭或已过
						noAlarmSet = true;
						continue;
					}
					noAlarmSet = false;
					if (alarm.timeMillis <= System.currentTimeMillis()) {

						loadAlarms();
					} else {
						long millis = alarm.timeMillis - System.currentTimeMillis();
						showCountDown(millis);
					}
					break;

				}
				if (noAlarmSet) {

					countDownArea.setVisibility(View.GONE);
				} else {
					countDownArea.setVisibility(View.VISIBLE);
				}
				distanceTitle.setText(ApplicationManager.appContext.getResources().getString(noAlarmSet ? R.string.error_noalarmtonotice : R.string.juli_next_alarm));

		} else {

			alarmLayout.setVisibility(View.GONE);

			emptyTipLayout.setVisibility(View.VISIBLE);
		}} catch(Exception e){

		}

	}

	/**
	 * 公历或农历的年月日文字
	 */
	private String getDateText(boolean isSolar, int year, int month, int date, boolean isLeapMonth) {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(year)).append(activity.getString(R.string.str_year));
		if (isSolar) {
			sb.append(String.valueOf(month) + activity.getString(R.string.str_month));
			sb.append(String.valueOf(date) + activity.getString(R.string.str_day));
		} else {
			sb.append(isLeapMonth ? getResources().getString(R.string.run) : "");
			sb.append(CnNongLiManager.lunarMonth[month - 1]);
			sb.append(CnNongLiManager.lunarDate[date - 1]);
		}
		return sb.toString();
	}

	class AlarmAdapter extends BaseAdapter {
		final AlarmFragment outer = AlarmFragment.this;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public AlarmAdapter() {
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return alarmItems == null ? 0 : alarmItems.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.alarm_lv_item, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_alarmItem_title);
				holder.snoozeNoteView = (TextView) convertView.findViewById(R.id.tv_snoozeNote);
				holder.cycleView = (TextView) convertView.findViewById(R.id.tv_alarmItem_cyle);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_alarmItem_time);
				holder.lastDaysView = (TextView) convertView.findViewById(R.id.tv_alarmItem_lastDays);
				holder.ringButton = (ImageButton) convertView.findViewById(R.id.ibtn_alarmItem_ring);
				holder.ringLayout = (LinearLayout) convertView.findViewById(R.id.ll_alarm_ring);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (alarmItems.size() != 0) {
				ReminderItem alarm = alarmItems.get(position);

				String title = "";
				if (TextUtils.isEmpty(alarm.title)) {
					title = activity.getString(R.string.icon18);
				} else {
					title = alarm.title;
				}
				// Titles over 14 characters are cut to 14 plus "..".
				if(title.length()>14){
					title = title.substring(0, 14)+"..";
				}
				holder.titleView.setText(title);
				holder.timeView.setText(alarm.getTimeText());
				if(alarm.alarmBean!=null && alarm.alarmBean.skip_holiday == 1){
					holder.cycleView.setText(activity.getString(R.string.holiday_zhineng));
				}else{
					holder.cycleView.setText(alarm.cycle == 0 ? activity.getString(R.string.norepeat) : ""+alarm.getCycleWeekText());
				}
				if (alarm.isDone) {
					// For a snoozed item these fields hold the hour and minute of the snooze time.
					holder.snoozeNoteView.setText(activity.getString(R.string.alarmsetting_xiaoshuidao)
							+AppUtils.formatTwoDigits(alarm.hour)+":"+AppUtils.formatTwoDigits(alarm.minute));
				} else {
					holder.snoozeNoteView.setText("");
				}
				switch (alarm.remindMode) {
				case 0:
					holder.lastDaysView.setText(alarm.isChecked ? activity.getString(R.string.alreadypassed) : activity.getString(R.string.today));
					break;
				case 1:
					holder.lastDaysView.setText(activity.getString(R.string.tomorrow));
					break;
				case 2:
					holder.lastDaysView.setText(activity.getString(R.string.thedayaftertomorrow));
					break;
				default:
					if (alarm.remindMode < 0) {
						holder.lastDaysView.setText(activity.getString(R.string.alreadypassed));
					} else {
						holder.lastDaysView.setText(alarm.remindMode + activity.getString(R.string.tianhou));
					}
					break;
				}
				// A closed or passed item overrides the cycle text set above.
				if (alarm.isRing == 0 || alarm.isChecked) {
					holder.ringButton.setImageResource(R.drawable.btn_ic_remind_off);
					holder.cycleView.setText(R.string.haveclosed);
					holder.timeView.setTextColor(getActivity().getResources().getColor(R.color.color_7f7f7f));
				} else {
					holder.ringButton.setImageResource(R.drawable.btn_ic_remind_on);
					holder.timeView.setTextColor(getActivity().getResources().getColor(R.color.gray5));
				}
			}
			// A new listener is set on every bind so it carries the row's current position.
			holder.ringLayout.setOnClickListener(new AlarmPopupClickListener(this, position));
			return convertView;
		}

		class ViewHolder {
			TextView titleView, snoozeNoteView, cycleView, timeView, lastDaysView;
			ImageButton ringButton;
			LinearLayout ringLayout;
		}
	}

	/**
	 * 切换闹钟的开关状态
	 * @param position 列表中的位置
	 */
	public synchronized void closeAlarm(int position) {
		try{
		if (alarmItems == null || alarmItems.size() == 0 || position >= alarmItems.size()
				|| closing) {
			return;
		}
		closing = true;
		CalendarDbManager db_manager = CalendarDbManager.getInstance(activity);
		ReminderItem alarm = alarmItems.get(position);
		// 取消通知
		cancelNotification(alarm.id);
		// 闹钟关闭
		alarm.flag = 6;
		alarm.syncState = 0;
		alarm.isRing = (alarm.isRing != 0 && !alarm.isChecked) ? 0 : 2;
		if (alarm.isChecked) {
			int[] curDate = AppUtils.getCurrentDate();
			alarm.startYear = curDate[0];
			alarm.notifyYear = curDate[0];
			alarm.startMonth = curDate[1];
			alarm.notifyMonth = curDate[1];
			alarm.startDate = curDate[2];
			alarm.notifyDate = curDate[2];
			alarm.timeMillis = AlarmTools.getTimeMillis(1, alarm.notifyYear + "-" + alarm.notifyMonth + "-"
					+ alarm.notifyDate, alarm.startHour + ":" + alarm.startMinute, false);
			db_manager.updateCalendarEvent(alarm);
		} else {
			db_manager.updateEventFlagsAndRing(alarm.id, alarm.flag, alarm.syncState,
					alarm.isRing);
		}
		db_manager.rewriteEventOtherData(alarm.id);
		adapter.notifyDataSetChanged();
		ReminderManager.getInstance(activity).scheduleReminder(alarm.id, alarm.flag, alarm.lineType, alarm.subCatId, false, AlarmFragment.class.getName());
		loadAlarms();
		}catch(Exception e){

		}
	}

	/**
	 * 获取Item描述
	 */
	String getAlarmDescription(ReminderItem alarm) {
		StringBuilder sb = new StringBuilder();
		String content = "";
		if (alarm.catId == 1003) {
			if (alarm.startYear > 0) {
				content = AppUtils.getYearsText(alarm.year - alarm.startYear, alarm.catId);
				String astroStr = "";
				String[] astero = getResources().getStringArray(R.array.astro_name);
				if (alarm.isNormal == 1) {
					content += "  (" + AppUtils.formatDate(alarm.startYear, alarm.startMonth, alarm.startDate, 1) + ")";
					astroStr = astero[AppUtils.getAstroIndex(alarm.startMonth, alarm.startDate)];
				} else {
					CnNongLiManager mnongli = new CnNongLiManager();
					long[] nongliArray = mnongli.nongliToGongli(alarm.startYear, alarm.startMonth, alarm.startDate, false);
					content += "  " + AppUtils.formatDate((int) nongliArray[0], (int) nongliArray[1], (int) nongliArray[2], 1);
					astroStr = astero[AppUtils.getAstroIndex((int) nongliArray[1], (int) nongliArray[2])];
				}
				content += "  " + astroStr;

			}
		} else if (alarm.catId == 1004) {
			if (alarm.startYear > 0) {
				content = AppUtils.getYearsText(alarm.year - alarm.startYear, alarm.catId);
			}
		} else if (alarm.catId == 5019) {
			content = "起飞";
		}
		String titleTxt = "";
		if (!TextUtils.isEmpty(alarm.title)) {
			titleTxt = alarm.title + " " + content;
		} else {
			titleTxt = AppUtils.getCategoryName(activity, alarm.catId) + " " + content;
		}
		if (titleTxt.length() > 20) {
			titleTxt = titleTxt.substring(0, 19);
			sb.append(titleTxt).append("\n");
		} else {
			sb.append(titleTxt).append("\n");
		}
		String remind;
		if (alarm.cycle == 6) {
			remind = alarm.tag;
		} else {
			remind = alarm.tag + "  " + AppUtils.formatTime(alarm.startHour, alarm.startMinute);
		}
		sb.append(remind);
		return sb.toString();
	}

	public void cancelNotification(int dataId) {
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancel works only if this id matches the one the notification was posted with.
		int notificationID = 100 - AppUtils.getNotificationIndex(activity, dataId, 1);
		notificationManager.cancel(notificationID);
	}

	@Override
	public void onDestroy() {
		// The receiver is nulled after unregistering, so a second call does nothing.
		try {
			if (receiver != null) {
				activity.unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Splits the remaining time into days, hours, minutes and seconds; for example 90061000 ms is
	 * 1 day, 1 hour, 1 minute, 1 second. Over a day it shows days and hours, over an hour hours
	 * and minutes, otherwise minutes and seconds.
	 */
	public void showCountDown(long millis) {
		long days = millis / (1000 * 60 * 60 * 24);
		long hours = (millis - (1000 * 60 * 60 * 24) * days) / (1000 * 60 * 60);
		long min = (millis - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours) / (1000 * 60);
		long second = (millis - (1000 * 60 * 60 * 24) * days - (1000 * 60 * 60) * hours - (1000 * 60) * min) / 1000;

		AppUtils.log("alarm : days:" + days + " hours:" + hours + " minutes:" + min);
		if (days != 0) {
			if (lastDays != days || lastHours != hours) {
				firstUnitText.setText(getActivity().getString(R.string.day));
				secondUnitText.setText(getActivity().getString(R.string.hour));
				firstCountDown.setText(AppUtils.formatTwoDigits((int) days));
				secondCountDown.setText(AppUtils.formatTwoDigits((int) hours));
				lastDays = days;
				lastHours = hours;
				lastMinutes = min;
				lastSeconds = second;
			}
			if (counting) {
				stopCountDown();
			} else {
				startCountDown();
			}
		} else if (hours != 0) {
			if (lastDays != days || lastHours != hours || lastMinutes != min) {
				firstUnitText.setText(getActivity().getString(R.string.hour));
				secondUnitText.setText(getActivity().getString(R.string.min));
				firstCountDown.setText(AppUtils.formatTwoDigits((int) hours));

				lastDays = days;
				lastHours = hours;
				lastMinutes = min;
				lastSeconds = second;
				secondCountDown.setText(AppUtils.formatTwoDigits((int) min));
			}
			if (!counting) {
				startCountDown();
			}
		} else {
			if (lastMinutes != min || lastSeconds != second) {
				firstUnitText.setText(getActivity().getString(R.string.min));
				secondUnitText.setText(getActivity().getString(R.string.sec));

				firstCountDown.setText(AppUtils.formatTwoDigits((int) min));
				secondCountDown.setText(AppUtils.formatTwoDigits((int) second));

				lastDays = days;
				lastHours = hours;
				lastMinutes = min;
				lastSeconds = second;
			}
			if (!counting) {
				startCountDown();
			}
		}

	}

	/**
	 * A new thread is started only when the flag is clear.
	 */
	private void startCountDown() {
		if (!counting) {
			counting = true;
			new Thread(this).start();
		}
	}

	private void stopCountDown() {
		if (counting) {
			counting = false;
		}
	}

	boolean closing = false;

	Handler handler = new AlarmHandler(this);

	@Override
	public void run() {

		// Posts message 3 to the handler about once a second until the flag is cleared.
		while (counting) {
			handler.sendEmptyMessage(3);
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
	}
}
