package cn.ralvitor.ecalendar.tools.alarm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ItemBean;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EGuideDataActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.EventAlarmManager;
import cn.ralvitor.ecalendar.manager.LoginNoticeDialog;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar.refactoring.bean.AlarmRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataAlarmBean;
import cn.ralvitor.ecalendar.settings.ListChooseDialog;
import cn.ralvitor.ecalendar.settings.NewChooseRingActivity;
import cn.ralvitor.ecalendar.tools.task.WeekDialog;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettingActivity extends EGuideDataActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Repeat type 2 (the first five days) matches the default weekFlags.
	 */
	int repeatType = 2;
	/**
	 * Index 1 is the 300-second preset, the same as the stored default.
	 */
	int timeChoiceIndex = 1, sleepTypeIndex = 0;
	boolean[] weekFlags = { true, true, true, true, true, false, false };
	private int alarmId;
	private String amLabel = "", pmLabel = "";
	private WheelView hour, minute;
	private boolean is24Hour = true;
	private EditText edt_title;
	int selectedIndex = 0;
	ListChooseDialog selectDialog;
	private int currentYear, currentDay, currentMonth;
	private String ringPath = "", ringName = "";
	boolean isSaving = false;
	ArrayList<ItemBean> weekItems = new ArrayList<>();
	private TextView timingText;
	private CheckBox vibration;
	boolean isNew;
	private int alarmHour, alarmMinute;
	private Button btn_save, btn_quit;
	private TextView tv_title,tv_date, tv_ringChose;
	private LinearLayout rl_root;
	private LinearLayout ll_ringChose, ll_repeat,ll_vibration, ll_sleep_time, ll_sleep_chose;
	TextView tv_repeat, tv_sleep_time, tv_sleep_chose;
	String title;
	ArrayList<String> ringLabel = new ArrayList<>();
	ArrayList<String> weekNames = new ArrayList<>();
	String[] repeatChoice;
	String[] sleepChoice;
	WeekDialog weekDialog;
	private AlarmRecordBean alarmData;
	private ECalendarPrefs alarmPrefs;
	private boolean isResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmsetting);
		Intent intent = this.getIntent();
		isNew = intent.getBooleanExtra("new", false);
		alarmId = intent.getIntExtra("alarmId", -1);
		title = intent.getStringExtra("title");
		alarmHour = intent.getIntExtra("hour", 8);
		alarmMinute = intent.getIntExtra("minute", 0);
		repeatChoice = getResources().getStringArray(R.array.alarm_select_new);
		weekItems = AppUtils.getWeekItems();
		amLabel = this.getString(R.string.am);
		pmLabel = this.getString(R.string.pm);
		is24Hour = DateFormat.is24HourFormat(this);
		initCurrentDate();
		// Must run before any loader, because it creates alarmData and looks up the views the
		// loaders fill.
		initViews();

		// Preloaded guide data wins over the intent. Otherwise alarmId -1 means a new alarm built
		// from stored defaults.
		if (usePreloadData && preloadData != null) {
			loadFromEvent();
		} else {
			if (alarmId == -1)
				loadLocalSettings();
			else
				loadExistingAlarm();
		}
		// isRing 2 means vibration on.
		vibration.setChecked(alarmData.isRing == 2);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through close() like the quit button, and the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClose() {
		AppUtils.hideKeyboard(edt_title);
		super.onClose();
	}
	
	@Override
	public boolean isUseGestureView() {
		return false;
	}

	public void initCurrentDate() {
		Calendar c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
	}

	private void hideKeyboard() {
		AppUtils.hideKeyboard(edt_title);
	}

	private void initViews() {
		this.sleepChoice = getResources().getStringArray(R.array.alarmsetting_sleeptype_chose);
		alarmPrefs = ECalendarPrefs.getInstance(this);
		alarmData = new AlarmRecordBean();
		alarmData.id = alarmId;
		
		rl_root = (LinearLayout) findViewById(R.id.rl_root);
		setTheme(rl_root);
		
		btn_save = (Button) findViewById(R.id.bt_alarmsetting_save);
		btn_save.setOnClickListener(this);
		btn_quit = (Button) findViewById(R.id.bt_alarmsetting_quit);
		btn_quit.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_alarmsetting_titlecontext);
		hour = (WheelView) findViewById(R.id.wv_alarmsetting_hour);
		hour.setCyclic(true);
		hour.setVisibleItems(3);
		hour.is24HourMode = is24Hour;
		// In 12-hour mode, alarmHour is turned into 1..12 with an AM or PM label. 0 becomes 12 AM, 12
		// stays 12 PM, and 15 becomes 3 PM.
		if (is24Hour) { // 判断是否为24小时制
			hour.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		} else {
			hour.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
			if (12 - alarmHour > 0) {
				hour.setLeftLabel(
						amLabel);
				if (alarmHour == 0) {
					alarmHour = 12;
				}
			} else {
				hour.setLeftLabel(
						pmLabel);
				alarmHour = Math.abs(12 - alarmHour);
				if (alarmHour == 0) {
					alarmHour = 12;
				}
			}
		}
		if(is24Hour){
			hour.setCurrentItem(alarmHour);
		}else{
			// The 12-hour adapter starts at 1, so the item index is hour minus 1.
			hour.setCurrentItem(alarmHour-1);
		}

		
		minute = (WheelView) findViewById(R.id.wv_alarmsetting_min);
		minute.setCyclic(true);
		minute.setVisibleItems(3);
		minute.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		if (is24Hour) {
			hour.setLabel(this.getString(
					R.string.shijian_shi));
			minute.setLabel(
					this.getString(R.string.shijian_fen));
		}
		minute.setCurrentItem(alarmMinute);
		bindWheelListeners();
		this.timingText = (TextView) findViewById(R.id.tv_alarmsetting_timeing);
		this.tv_ringChose = (TextView) findViewById(R.id.tv_alarmsetting_ringchose);
		this.tv_sleep_time = (TextView) findViewById(R.id.tv_alarmsetting_sleeptime);
		this.tv_sleep_chose = (TextView) findViewById(R.id.tv_alarmsetting_sleepchose);
		this.tv_date = (TextView) findViewById(R.id.tv_alarmsetting_titletime);
		String alarmWeekday = alarmData.getWeekdayName(currentYear, currentMonth, currentDay);
		tv_date.setText(currentMonth + getString(R.string.str_month) + currentDay + getString(R.string.str_day)
				+ " " + alarmWeekday);
		
		edt_title = (EditText) findViewById(R.id.edt_alarmsetting_title);
		edt_title.setText(title);
		ll_ringChose = (LinearLayout) findViewById(R.id.ll_alarmsetting_ringchose);
		ll_ringChose.setOnClickListener(this);
		ll_sleep_time = (LinearLayout) findViewById(R.id.ll_alarmsetting_sleeptime);
		ll_sleep_time.setOnClickListener(this);
		ll_sleep_chose = (LinearLayout) findViewById(R.id.ll_alarmsetting_sleepchose);
		ll_sleep_chose.setOnClickListener(this);
		ll_repeat = (LinearLayout) findViewById(R.id.ll_alarmsetting_repeat);
		ll_repeat.setOnClickListener(this);
		ll_vibration = (LinearLayout) findViewById(R.id.ll_vibration);
		ll_vibration.setOnClickListener(this);
		tv_repeat = (TextView) findViewById(R.id.tv_alarmsetting_repeat);
		vibration = (CheckBox) findViewById(R.id.checkBox_vibration);
		// Taps go through ll_vibration instead, so the box always mirrors alarmData.isRing.
		vibration.setClickable(false);
	}

	/**
	 * 联动时间选择
	 */
	private void bindWheelListeners() {
		OnWheelChangedListener hourListener = new AlarmWheelChangeListener(
				this);

		OnWheelChangedListener minuteListener = new AlarmWheelRefreshListener(
				this);
		hour.addChangingListener(hourListener);
		minute.addChangingListener(minuteListener);
	}

	/**
	 *  从系统中读闹钟相关设置（比如默认铃声，间隔），适用于新建闹钟
	 */
	private void loadLocalSettings() {
		// 加载默认设置
		String date = alarmPrefs.getAlarmSetDate();
		// Defaults are sleep type 0 and 300 seconds. If the JSON fails partway, fields read before
		// the failure keep their parsed values.
		int type = 0;
		int timeChoice1 = 300;
		if (date.length() > 0) {
			try {
				JSONObject json = new JSONObject(date);
				type = json.getInt("type");
				timeChoice1 = json.getInt("time");
				ringPath = json.getString("ring");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		tv_sleep_chose.setText(sleepChoice[type]);
		int time = timeChoice1 / 60;
		final String[] timeChoice = getResources().getStringArray(R.array.alarmsetting_time_chioce);
		// A new alarm always shows the second preset, whatever interval is stored.
		if (alarmId == -1) {
			tv_sleep_time.setText(timeChoice[1]);
		} else {
			if (time == 0) {
				tv_sleep_time.setText(timeChoice[0]);
			} else if (time == 60) {
				tv_sleep_time.setText(timeChoice[4]);
			} else {
				tv_sleep_time.setText(timeChoice1 / 60 + getString(R.string.min));
			}
		}
		// A missing or empty path shows the default ring label. Otherwise the file name is shown
		// without its extension, cut to 15 characters plus "..".
		File file = new File(ringPath);
		if (file.exists()) {
			if (ringPath.length() > 1) {
				ringName = ringPath.substring(ringPath.lastIndexOf("/") + 1);
				String shownName = ringName.substring(0, ringName.lastIndexOf("."));
				if (shownName.length() > 15)
					tv_ringChose.setText(shownName.substring(0, 15) + "..");
				else
					tv_ringChose.setText(shownName);
			}
		} else {
			tv_ringChose.setText(getResources().getString(R.string.defaultRing));
		}
		tv_repeat.setText(repeatChoice[repeatType]);
		updateTimingText();
	}

	/**
	 * Recomputes alarmHour in 24-hour form from the wheels and shows how long until the alarm fires.
	 */
	final void updateTimingText() {
		// 从滚轮中获取时间
		int wheelHour = hour.getCurrentItem();
		if (is24Hour) {
			this.alarmHour = wheelHour;
		} else {
			// Wheel items are 1..12 at indexes 0..11. AM 12 maps to 0, PM 12 stays 12, and other
			// PM hours add 12. For example, PM at index 2 gives 15.
			wheelHour += 1;
			if (hour.isScrolling()) {
				if (amLabel.equals(hour.getLeftLabel())) {
					if (wheelHour + 12 == 24) {
						this.alarmHour = 0;
					} else {
						this.alarmHour = wheelHour;
					}
				} else {
					if (wheelHour == 12) {
						this.alarmHour =  wheelHour;
					} else {
						this.alarmHour = wheelHour + 12;
					}
				}
			} else {
				if (amLabel.equals(hour.getLeftLabel())) {
					if (wheelHour + 12 == 24) {
						this.alarmHour = 0;
					} else {
						this.alarmHour = wheelHour;
					}
				} else {
					if (wheelHour == 12) {
						this.alarmHour = wheelHour;
					} else {
						this.alarmHour = wheelHour + 12;
					}
				}
			}
		}

		int wheelMinute = minute.getCurrentItem();
		// scheduledTime是设置的提醒时分
		String scheduledTime = alarmHour + ":" + wheelMinute;

		// 返回值：遍历后的星期序列
		String repeatDaysPattern = buildRepeatCode(repeatType, weekFlags);
		long alarmTriggerTime;
		int zeroFlags = AppUtils.binaryToInt("0000000");
		int binarySelected = AppUtils.binaryToInt(repeatDaysPattern);
		long triggerTime;
		int notifyDate[] = getNowFields();
		// An all-zero mask means a one-time alarm.
		if (zeroFlags == binarySelected) {
			StringBuilder quanbu = new StringBuilder();
			// True only when the chosen time is strictly later than the current minute. A time
			// equal to the current minute counts as already passed.
			if (alarmHour >= notifyDate[3]
					&& (alarmHour != notifyDate[3] || wheelMinute > notifyDate[4])) {
				// Calendar months are 0-based, so 1 is added before building the yyyy-M-d string.
				int month = notifyDate[1] + 1;
				String m = "" + month;
				int day = notifyDate[2];
				String d = "" + day;
				quanbu.append(notifyDate[0]);
				quanbu.append("-");
				quanbu.append(m);
				quanbu.append("-");
				quanbu.append(d);

			} else {
				// The month from getCurrentDate is used as-is, unlike the getNowFields value
				// above.
				int nowInfo[] = AppUtils.getCurrentDate();
				int month = nowInfo[1];
				String m = "" + month;
				int day = nowInfo[2];
				String d = "" + day;
				quanbu.append(nowInfo[0]);
				quanbu.append("-");
				quanbu.append(m);
				quanbu.append("-");
				quanbu.append(d);
			}

			triggerTime = EventAlarmManager.computeNextAlarmTime(1,
					quanbu.toString(), scheduledTime, false);
		} else {
			// Type 3 asks EventAlarmManager for the next usable date. If none comes back, it falls
			// back to the same today-or-getCurrentDate choice as a one-time alarm.
			if (repeatType == 3) {
				String startTime = EventAlarmManager.getInstance(
						this).getNextAvailableDate(notifyDate[0],
						notifyDate[1] + 1, notifyDate[2], alarmHour, wheelMinute);

				if (TextUtils.isEmpty(startTime)) {
					if (alarmHour < notifyDate[3]
							|| (alarmHour == notifyDate[3] && wheelMinute < notifyDate[4])) {
						int today[] = AppUtils.getCurrentDate();
						startTime = today[0] + "-" + today[1] + "-" + today[2];
					} else {
						startTime = notifyDate[0] + "-" + (notifyDate[1] + 1) + "-" + notifyDate[2];
					}
				}

				triggerTime = EventAlarmManager.computeNextAlarmTime(1,
						startTime, scheduledTime, false);
			} else {
				// Repeating alarms pass the day list rather than a date.
				triggerTime = EventAlarmManager.computeNextAlarmTime(2,
						buildRepeatString(repeatType, weekFlags), scheduledTime, false);
			}
		}
		// One minute is added because formatDuration drops the partial minute, so the label rounds
		// up. For example, 59 s left becomes 119000 ms and shows "1 min" rather than "0 min".
		alarmTriggerTime = triggerTime - System.currentTimeMillis() + 60 * 1000L;
		String lag = formatDuration(alarmTriggerTime);
		timingText.setText(lag + getResources().getString(R.string.alarmsetting_timeing_title));
	}

	/**
	 * 保存提醒时间数据到数据库
	 */
	private void saveAlarm() {
		alarmData.lineType = 5;
		alarmData.subCatId = 5001;
		alarmData.isNormal = 1;
		int[] date = getNowFields();
		alarmData.startYear = date[0];
		// getNowFields gives a 0-based month, and the stored month is 1-based.
		alarmData.startMonth = date[1] + 1;
		alarmData.startDate = date[2];

		// hours
		int wheelHour = hour.getCurrentItem();
		if (!is24Hour) {
			wheelHour += 1;
			if (hour.isScrolling()) {
				if (amLabel.equals(hour.getLeftLabel())) {
					if (wheelHour + 12 == 24) {
						wheelHour = 0;
					}
				} else {
					if (wheelHour != 12) {
						wheelHour = wheelHour + 12;
					}
				}
			} else {
				if (amLabel.equals(hour.getLeftLabel())) {
					if (wheelHour + 12 == 24) {
						wheelHour = 0;
					}
				} else {
					if (wheelHour != 12) {
						wheelHour = wheelHour + 12;
					}
				}
			}
		}
		alarmData.startHour = wheelHour;
		alarmData.startMinute = minute.getCurrentItem(); // 分

		alarmData.notifyHour = alarmData.startHour;
		alarmData.notifyMinute = alarmData.startMinute;
		fillAlarmTiming();

		// 设置提醒属性
		DataAlarmBean alarm = new DataAlarmBean();
		int interval = parseIntervalSeconds(tv_sleep_time.getText()
				.toString().trim());
		int sleeptype = parseSleepType(tv_sleep_chose.getText()
				.toString().trim());
		alarm.interval = interval;
		alarm.sleeptype = sleeptype;
		if (repeatType == 3) {
			alarm.skip_holiday = 1;
		} else {
			alarm.skip_holiday = 0;
		}
		// The new DataAlarmBean replaces the old one, but cover is carried over from the stored
		// bean.
		if(alarmData.alarmBean != null){
			alarm.cover = alarmData.alarmBean.cover;
		}
		alarmData.alarmBean = alarm;
		// Keep this after the alarmBean assignment so the string comes from the new bean.
		alarmData.data = alarmData.getAlarmDataStr();
		alarmData.title = edt_title.getText().toString().trim();
		if (alarmData.title.length() > 100) {
			alarmData.title = alarmData.title.substring(0, 99);
		}
		alarmData.ring = ringPath;
		// These keys must match what loadLocalSettings, loadExistingAlarm and loadFromEvent read
		// back. They become the defaults for the next alarm.
		JSONObject jo = new JSONObject();
		try {
			jo.put("type", sleeptype);
			jo.put("ring", ringPath);
			jo.put("time", interval);
			alarmPrefs.setAlarmSetDate(jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		CalendarDbManager cdb = CalendarDbManager.getInstance(getApplicationContext());
		Calendar c = Calendar.getInstance();
		// Calendar.set leaves SECOND and MILLISECOND as they were, so alarmTime keeps the seconds
		// and milliseconds of the moment of saving.
		c.set(alarmData.startYear, alarmData.startMonth - 1, alarmData.startDate, alarmData.startHour,
				alarmData.startMinute);
		alarmData.timeMillis = c.getTimeInMillis();
		// -1 means a new record, inserted with flag 5. Existing records are updated with flag 6
		// and otherData cleared. Both reset syncState to 0.
		if (alarmId == -1) {
			// 写数据
			alarmData.extraTime = System.currentTimeMillis();
			alarmData.flag = 5;
			alarmData.syncState = 0;
			cdb.insertCalendarEvent(alarmData);
		} else {
			alarmData.id = alarmId;
			alarmData.extraTime = System.currentTimeMillis();
			alarmData.flag = 6;
			alarmData.syncState = 0;
			alarmData.otherData = "";
			cdb.updateCalendarEvent(alarmData);
		}
		ReminderManager.getInstance(getApplicationContext()).scheduleReminder(alarmData.id, alarmData.flag,
				alarmData.lineType, alarmData.subCatId);
	}

	/**
	 * Sets cycle, cycleWeek and the notify date. A one-time alarm whose time is at or before now
	 * (same minute included) is stored with cycle 0 and the date from AppUtils.getCurrentDate.
	 */
	private void fillAlarmTiming() {
		String cycleWeek = buildRepeatCode(repeatType, weekFlags);
		int zeroFlags = AppUtils.binaryToInt("0000000");
		int binarySelected = AppUtils.binaryToInt(cycleWeek);
		int wheelHour = alarmData.startHour;
		int wheelMinute = minute.getCurrentItem();
		int notifyDate[] = getNowFields();

		boolean isAtSchedule = false;
		if (zeroFlags == binarySelected
				&& (wheelHour < notifyDate[3] || (wheelHour == notifyDate[3] && wheelMinute <= notifyDate[4]))) {
			isAtSchedule = true;
		}

		if (isAtSchedule) {
			alarmData.cycleWeek = zeroFlags;
			alarmData.cycle = 0;
			int[] today = AppUtils.getCurrentDate();
			alarmData.notifyYear = today[0];
			alarmData.notifyMonth = today[1];
			alarmData.notifyDate = today[2];// 备忘提醒时间
			alarmData.startYear = alarmData.notifyYear;
			alarmData.startMonth = alarmData.notifyMonth;
			alarmData.startDate = alarmData.notifyDate;
		} else {
			// A repeating alarm gets cycle 3 with the mask. An all-zero mask that is still ahead
			// today keeps cycle 0 and the start date.
			alarmData.cycleWeek = binarySelected;
			alarmData.cycle = 3;
			if(zeroFlags == binarySelected){
				alarmData.cycle = 0;
			}
			alarmData.notifyYear = alarmData.startYear;
			alarmData.notifyMonth = alarmData.startMonth;
			alarmData.notifyDate = alarmData.startDate;// 备忘提醒时间
		}
	}

	private void showSleepTypeDialog() {
		selectDialog = new ListChooseDialog(this);
		AlarmChoiceClickListener listener = new AlarmChoiceClickListener(
				this);
		selectDialog.showList(sleepChoice, listener,
				sleepTypeIndex);
		selectDialog.show();
	}

	private void showTimeChoiceDialog() {
		final String[] timeChoice = getResources().getStringArray(R.array.alarmsetting_time_chioce);
		selectDialog = new ListChooseDialog(this);
		AlarmPresetClickListener listener = new AlarmPresetClickListener(
				this, timeChoice);
		selectDialog.showList(timeChoice, listener,
				timeChoiceIndex);
		selectDialog.show();
	}

	@Override
	public void onClick(View view) {
		hideKeyboard();
		switch (view.getId()) {
		case R.id.bt_alarmsetting_quit:
			close();
			break;
		case R.id.bt_alarmsetting_save:
			// isSaving blocks a second save from a double tap. It is cleared only when the title
			// is rejected, since success closes the screen.
			if (!isSaving) {
				isSaving = true;
				// Titles of 100 characters or more are rejected with an inline error rather than
				// saved.
				if (edt_title.getText().toString()
						.length() < 100) {
					saveAlarm();
					if (isNew) {
						LoginNoticeDialog.showLoginNotice(this);
					}
					if (usePreloadData && preloadData != null) {
						ItemState updateItem = new ItemState(guideId);
						updateItem.enabled = true;
						de.greenrobot.event.EventBus.getDefault().post(updateItem);
					}
					this.setResult(RESULT_OK);
					close();
				} else {
					edt_title.setError(Html.fromHtml("<font color=\"#000000\">"
							+ this.getResources().getString(R.string.notice_title_err) + "</font>"));
					edt_title.requestFocus();
					isSaving = false;
				}
			}

			break;
		case R.id.ll_alarmsetting_repeat:
			selectDialog = new ListChooseDialog(this);
			RepeatModeClickListener listener = new RepeatModeClickListener(this);
			selectDialog.showList(repeatChoice, listener,
					repeatType);
			selectDialog.show();
			break;
		case R.id.ll_alarmsetting_sleepchose:
			showSleepTypeDialog();
			break;
		case R.id.ll_alarmsetting_ringchose:
			Intent intent_ring = new Intent(this, NewChooseRingActivity.class);
			intent_ring.putExtra("selectedPath", ringPath);
			intent_ring.putExtra("activityComeFrom", "AlarmSettingActivity");
			// Tells onResume to read the ring choice only when coming back from the chooser.
			isResume = true;
			startActivity(intent_ring);
			break;
		case R.id.ll_alarmsetting_sleeptime:
			showTimeChoiceDialog();
			break;
		case R.id.ll_vibration:
			// Toggles between 1 and 2. Any value other than 2 becomes 2.
			alarmData.isRing = alarmData.isRing == 2 ? 1 : 2;
			vibration.setChecked(alarmData.isRing == 2);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isResume) {
			ringPath = ECalendarPrefs.getInstance(this).getTempAlarmRingPath();
			ringName = ECalendarPrefs.getInstance(this).getTempAlarmRingTitle();
			// A path without "/" is treated as the default ring. alarmData.ring then holds the
			// default label text.
			if (ringPath.contains("/")) {
				if (ringName.length() > 15) {
					tv_ringChose.setText(ringName.substring(0, 15) + "..");
				} else {
					tv_ringChose.setText(ringName);
				}
				alarmData.ring = ringPath;
			} else {
				tv_ringChose.setText(getResources().getString(R.string.defaultRing));
				alarmData.ring = getResources().getString(R.string.defaultRing);
			}
			isResume = false;
		}
	}

	private void loadExistingAlarm() {
		// 更改标题
		tv_title.setText(getResources().getString(R.string.alarmsetting_updatetitle));
		// 获取数据库信息
		CalendarDbManager cdb = CalendarDbManager.getInstance(getApplicationContext());
		// Columns are read by position, so this order must match the projection of queryEventById.
		// With several rows, the last one wins.
		Cursor cursor = cdb.queryEventById(alarmId);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				alarmData.id = cursor.getInt(0);
				alarmData.serverId = cursor.getString(1);
				alarmData.flag = cursor.getInt(2);
				alarmData.syncState = cursor.getInt(3);
				alarmData.txTime = cursor.getLong(4);
				alarmData.lineType = cursor.getInt(5);
				alarmData.title = cursor.getString(6);
				alarmData.note = cursor.getString(7);
				alarmData.catId = cursor.getInt(8);
				alarmData.isRing = cursor.getInt(9);
				alarmData.ring = cursor.getString(10);
				alarmData.isNormal = cursor.getInt(11);
				alarmData.startYear = cursor.getInt(12);
				alarmData.startMonth = cursor.getInt(13);
				alarmData.startDate = cursor.getInt(14);
				alarmData.startHour = cursor.getInt(15);
				alarmData.startMinute = cursor.getInt(16);
				alarmData.notifyYear = cursor.getInt(17);
				alarmData.notifyMonth = cursor.getInt(18);
				alarmData.notifyDate = cursor.getInt(19);
				alarmData.notifyHour = cursor.getInt(20);
				alarmData.notifyMinute = cursor.getInt(21);
				alarmData.advance = cursor.getLong(22);
				alarmData.cycle = cursor.getInt(23);
				alarmData.cycleWeek = cursor.getInt(24);
				// A zero day mask always means no repeat.
				if(alarmData.cycleWeek == 0){
					alarmData.cycle = 0;
				}
				alarmData.data = cursor.getString(25);
				alarmData.otherData = cursor.getString(26);
				alarmData.timeMillis = cursor.getLong(27);
				alarmData.subCatId = cursor.getInt(28);
				alarmData.formatVersionCode = cursor.getInt(29);
				alarmData.extraTime = cursor.getLong(30);

			} while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}
		if (is24Hour) {
			hour.setCurrentItem(alarmData.notifyHour);
		} else {
			int displayHour = alarmData.notifyHour;
			if (12 - displayHour > 0) {
				if (displayHour == 0) {
					displayHour = 12;
				}
				hour.setLeftLabel(
						amLabel);
			} else {
				displayHour = Math.abs(12 - displayHour);
				if (displayHour == 0) {
					displayHour = 12;
				}
				hour.setLeftLabel(
						pmLabel);
			}
			hour.setCurrentItem(displayHour - 1);
		}

		minute.setCurrentItem(alarmData.notifyMinute);
		// Marks the stored days in weekItems so the week dialog opens with them ticked. Their
		// names build the custom repeat label.
		weekFlags = AppUtils.parseWeekFlags(alarmData.toSevenBitBinary(alarmData.cycleWeek));
		StringBuffer repeatString = new StringBuffer();
		for (int i = 0; i < weekFlags.length; i++) {
			if (weekFlags[i]) {
				this.weekItems.get(i).selected = true;
				repeatString.append(this.weekItems.get(i).path + ",");
			}
		}
		edt_title.setText(alarmData.title);
		
		alarmData.setRing(alarmData.data);
		if(alarmData.alarmBean != null){
			// skip_holiday 1 maps to repeat type 3 before the day mask is looked at.
			if(alarmData.alarmBean.skip_holiday == 1){
				repeatType = 3;
				tv_repeat.setText(repeatChoice[3]);
			}else{
				if(alarmData.cycleWeek == 0x7f){//都选中
					repeatType = 1;
					tv_repeat.setText(repeatChoice[1]);
				}else if(alarmData.cycleWeek == 0){//都没选中
					repeatType = 0;
					tv_repeat.setText(repeatChoice[0]);
				}else if(alarmData.cycleWeek == 0x7C){//工作日
					repeatType = 2;
					tv_repeat.setText(repeatChoice[2]);
				}else{
					repeatType = 4;
					// Drops the trailing comma. A non-zero mask outside the fixed patterns has at
					// least one day set.
					tv_repeat.setText(repeatString.toString().substring(0,repeatString.toString().length()-1));
				}
			}
			tv_sleep_time.setText(formatInterval(alarmData.alarmBean.interval));
			tv_sleep_chose.setText(sleepTypeLabel(alarmData.alarmBean.sleeptype));
		}else{
			//判断用户的选择
			if (alarmData.cycleWeek == 0x7f) {
				repeatType = 1;
				tv_repeat.setText(repeatChoice[1]);
			} else if (alarmData.cycleWeek == 0) {
				repeatType = 0;
				tv_repeat.setText(repeatChoice[0]);
			} else if (alarmData.cycleWeek == 0x7C) {
				repeatType = 2;
				tv_repeat.setText(repeatChoice[2]);
			} else {
				repeatType = 4;
				tv_repeat.setText(
						repeatString.toString().substring(0, repeatString.toString().length() - 1));
			}
			
			// Records without an alarm bean fall back to the stored defaults for sleep type and
			// interval.
			String date = alarmPrefs.getAlarmSetDate();
			int type = 0;
			int timeChoice1 = 300;
			if (date.length() > 0) {
				try {
					JSONObject json = new JSONObject(date);
					type = json.getInt("type");
					timeChoice1 = json.getInt("time");
					ringPath = json.getString("ring");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sleepTypeIndex = type;
			tv_sleep_chose.setText(sleepChoice[type]);
			int time1 = timeChoice1 / 60;
			final String[] timeChoice = getResources().getStringArray(R.array.alarmsetting_time_chioce);
			// Interval minutes 0, 5, 10, 30 and 60 select presets 0..4. Anything else selects 5,
			// the custom entry.
			if (time1 == 0) {
				timeChoiceIndex = 0;
			} else if (time1 == 5) {
				timeChoiceIndex = 1;
			} else if (time1 == 10) {
				timeChoiceIndex = 2;
			} else if (time1 == 30) {
				timeChoiceIndex = 3;
			} else if (time1 == 60) {
				timeChoiceIndex = 4;
			} else {
				timeChoiceIndex = 5;
			}
			if (time1 == 0) {
				tv_sleep_time.setText(timeChoice[0]);
			} else if (time1 == 60) {
				tv_sleep_time.setText(timeChoice[4]);
			} else {
				tv_sleep_time.setText(timeChoice1 / 60 + getString(R.string.min));
			}
		}

		// The record's ring replaces any ring read from the stored defaults above.
		ringPath = alarmData.ring;
		File file = new File(ringPath);
		if (file.exists()) {
			if (ringPath.length() > 1) {
				ringName = ringPath.substring(ringPath.lastIndexOf("/") + 1);
				String shownName = ringName.substring(0, ringName.lastIndexOf("."));
				if (shownName.length() > 15)
					tv_ringChose.setText(shownName.substring(0, 15) + "..");
				else
					tv_ringChose.setText(shownName);
			}
		} else {
			tv_ringChose.setText(getResources().getString(R.string.defaultRing));
		}
		updateTimingText();
	}

	private void loadFromEvent() {
		Calendar c = Calendar.getInstance();
		if (!TextUtils.isEmpty(preloadData.title)) {
			alarmData.title = preloadData.title;
		}
		if (!TextUtils.isEmpty(preloadData.start_time)) {
			try {
				// start_time is epoch milliseconds. If it fails to parse, the notify hour and
				// minute stay unchanged.
				long time = Long.parseLong(preloadData.start_time);
				c.setTimeInMillis(time);
				alarmData.notifyHour = c.get(Calendar.HOUR_OF_DAY);
				alarmData.notifyMinute = c.get(Calendar.MINUTE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			alarmData.notifyHour = 8;
			alarmData.notifyMinute = 0;
		}

		if (!TextUtils.isEmpty(preloadData.cycle_week)) {
			try {
				alarmData.cycleWeek = Integer.parseInt(preloadData.cycle_week);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no cycle_week given, the mask defaults to 0x7C, which is read back below as
			// repeat type 2.
			alarmData.cycleWeek = 0x7C;
		}

		if (!TextUtils.isEmpty(preloadData.cycle_type)) {
			try {
				alarmData.cycle = Integer.parseInt(preloadData.cycle_type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (is24Hour) {
			hour.setCurrentItem(alarmData.notifyHour);
		} else {
			int displayHour = alarmData.notifyHour;
			if (12 - displayHour > 0) {
				if (displayHour == 0) {
					displayHour = 12;
				}
				hour.setLeftLabel(
						amLabel);
			} else {
				displayHour = Math.abs(12 - displayHour);
				if (displayHour == 0) {
					displayHour = 12;
				}
				hour.setLeftLabel(
						pmLabel);
			}
			hour.setCurrentItem(displayHour - 1);
		}

		minute.setCurrentItem(alarmData.notifyMinute);

		weekFlags = AppUtils.parseWeekFlags(alarmData.toSevenBitBinary(alarmData.cycleWeek));
		StringBuffer repeatString = new StringBuffer();
		for (int i = 0; i < weekFlags.length; i++) {
			if (weekFlags[i]) {
				this.weekItems.get(i).selected = true;
				repeatString.append(this.weekItems.get(i).path + ",");
			}
		}
		edt_title.setText(alarmData.title);

		// 判断用户的选择
		if (alarmData.cycleWeek == 0x7f) {
			repeatType = 1;
			tv_repeat.setText(repeatChoice[1]);
		} else if (alarmData.cycleWeek == 0) {
			repeatType = 0;
			tv_repeat.setText(repeatChoice[0]);
		} else if (alarmData.cycleWeek == 0x7C) {
			repeatType = 2;
			tv_repeat.setText(repeatChoice[2]);
		} else {
			repeatType = 4;
			tv_repeat.setText(
					repeatString.toString().substring(0, repeatString.toString().length() - 1));
		}

		String date = alarmPrefs.getAlarmSetDate();
		int type = 0;
		int timeChoice1 = 300;
		if (date.length() > 0) {
			try {
				JSONObject json = new JSONObject(date);
				type = json.getInt("type");
				timeChoice1 = json.getInt("time");
				ringPath = json.getString("ring");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sleepTypeIndex = type;
		tv_sleep_chose.setText(sleepChoice[type]);
		int time1 = timeChoice1 / 60;
		if (time1 == 0) {
			timeChoiceIndex = 0;
		} else if (time1 == 5) {
			timeChoiceIndex = 1;
		} else if (time1 == 10) {
			timeChoiceIndex = 2;
		} else if (time1 == 30) {
			timeChoiceIndex = 3;
		} else if (time1 == 60) {
			timeChoiceIndex = 4;
		} else {
			timeChoiceIndex = 5;
		}

		final String[] timeChoice = getResources().getStringArray(R.array.alarmsetting_time_chioce);

		if (time1 == 0) {
			tv_sleep_time.setText(timeChoice[0]);
		} else if (time1 == 60) {
			tv_sleep_time.setText(timeChoice[4]);
		} else {
			tv_sleep_time.setText(timeChoice1 / 60 + getString(R.string.min));
		}

		// The ring always comes from the stored defaults here, since preloaded data carries none.
		File file = new File(ringPath);
		if (file.exists()) {
			if (ringPath.length() > 1) {
				ringName = ringPath.substring(ringPath.lastIndexOf("/") + 1);
				String shownName = ringName.substring(0, ringName.lastIndexOf("."));
				if (shownName.length() > 15)
					tv_ringChose.setText(shownName.substring(0, 15) + "..");
				else
					tv_ringChose.setText(shownName);
			}
		} else {
			tv_ringChose.setText(getResources().getString(R.string.defaultRing));
		}
		updateTimingText();
	}

	/**
	 * Returns year, 0-based month, day, hour of day and minute. Callers add 1 to the month.
	 */
	public int[] getNowFields() {
		int[] info = new int[5];
		Calendar c = Calendar.getInstance();
		info[0] = c.get(Calendar.YEAR);
		info[1] = c.get(Calendar.MONTH);
		info[2] = c.get(Calendar.DAY_OF_MONTH);
		info[3] = c.get(Calendar.HOUR_OF_DAY);
		info[4] = c.get(Calendar.MINUTE);
		return info;
	}

	/**
	 * Maps an interval label back to seconds. A custom label must hold a number, read as minutes;
	 * for example, 15 becomes 900.
	 */
	public int parseIntervalSeconds(String text) {
		int result = 0;
		String texts[] = ApplicationManager.appContext.getResources().getStringArray(R.array.alarmsetting_time_chioce);
		if (texts[0].equals(text)) {
			result = 0;
		} else if (texts[1].equals(text)) {
			result = 300;
		} else if (texts[2].equals(text)) {
			result = 600;
		} else if (texts[3].equals(text)) {
			result = 1800;
		} else if (texts[4].equals(text)) {
			result = 3600;
		} else {
			String min = AppUtils.extractDigits(text);
			result = Integer.parseInt(min) * 60;
		}
		return result;
	}

	/**
	 * Also sets timeChoiceIndex, so the interval dialog opens on the matching entry. For example,
	 * 900 gives "15" plus the minute label and index 5.
	 */
	public String formatInterval(int interval) {
		String times = "";
		String timeChoice[] = ApplicationManager.appContext.getResources().getStringArray(R.array.alarmsetting_time_chioce);
		if (interval == 0) {
			timeChoiceIndex = 0;
			times = timeChoice[0];
		} else if (interval == 300) {
			timeChoiceIndex = 1;
			times = timeChoice[1];
		} else if (interval == 600) {
			timeChoiceIndex = 2;
			times = timeChoice[2];
		} else if (interval == 1800) {
			timeChoiceIndex = 3;
			times = timeChoice[3];
		} else if (interval == 3600) {
			timeChoiceIndex = 4;
			times = timeChoice[4];
		} else {
			timeChoiceIndex = 5;
			times = interval / 60 + getResources().getString(R.string.min);
		}
		return times;
	}

	/**
	 * Labels other than the second and third entries map to 0.
	 */
	public int parseSleepType(String text) {
		int result = 0;
		String texts[] = ApplicationManager.appContext.getResources().getStringArray(R.array.alarmsetting_sleeptype_chose);
		if (texts[1].equals(text)) {
			result = 1;
		} else if (texts[2].equals(text)) {
			result = 2;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * Also sets sleepTypeIndex. An unknown type returns "" and leaves the index as it was.
	 */
	public String sleepTypeLabel(int type) {
		String typeString = "";
		String texts[] = ApplicationManager.appContext.getResources().getStringArray(R.array.alarmsetting_sleeptype_chose);
		if (type == 0) {
			sleepTypeIndex = 0;
			typeString = texts[0];
		} else if (type == 1) {
			sleepTypeIndex = 1;
			typeString = texts[1];
		} else if (type == 2) {
			sleepTypeIndex = 2;
			typeString = texts[2];
		}
		return typeString;
	}

	/**
	 * Returns the comma-separated 1-based day numbers passed to computeNextAlarmTime. Type 3
	 * yields the first five days even though buildRepeatCode gives it all seven. The custom branch
	 * drops the trailing comma, so at least one flag must be set or substring throws.
	 */
	public String buildRepeatString(int repeatType, boolean[] weekFlags) {
		StringBuffer repeatString = new StringBuffer();
		if (repeatType == 2) {
			repeatString.append("1,2,3,4,5");
		} else if (repeatType == 1) {
			repeatString.append("1,2,3,4,5,6,7");
		} else if (repeatType == 3) {
			repeatString.append("1,2,3,4,5");
		} else {
			for (int i = 0; i < weekFlags.length; i++) {
				if (weekFlags[i]) {
					repeatString.append((i + 1) + ",");
				}
			}
			String tempString = repeatString.toString().trim();
			tempString = tempString.substring(0, tempString.length() - 1);
			return tempString;
		}
		return repeatString.toString();
	}

	/**
	 * Splits milliseconds into days, hours and minutes. Days and hours appear only when they are
	 * at least 1, and minutes always appear. For example, 90061000 ms gives 1 day, 1 hour, 1 min.
	 */
	public String formatDuration(long interval) {
		StringBuffer intervals = new StringBuffer();
		long days = interval / (1000 * 60 * 60 * 24);
		if (days >= 1) {
			intervals.append(days + ApplicationManager.appContext.getString(R.string.day));
		}
		long hours = (interval - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		if (hours >= 1) {
			intervals.append(hours + ApplicationManager.appContext.getString(R.string.hour));
		}
		intervals.append((interval - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
				+ ApplicationManager.appContext.getString(R.string.min));
		return intervals.toString();
	}

	/**
	 * Turns the repeat type into a seven-character day mask: 0 none, 1 every day, 2 the first five
	 * days, 3 all seven, 4 taken from weekFlags in index order. Any other type returns "".
	 * loadExistingAlarm reads cycleWeek 0x7C back as type 2 and 0x7f as type 1.
	 */
	public String buildRepeatCode(int repeatType, boolean[] weekFlags) {
		String cycleWeek = "";
		StringBuilder sb = new StringBuilder();

		if (repeatType == 2) {
			cycleWeek = "1111100";
		} else if (repeatType == 1) {
			cycleWeek = "1111111";
		} else if (repeatType == 0) {
			cycleWeek = "0000000";
		} else if (repeatType == 3) {
			cycleWeek = "1111111";
		} else if (repeatType == 4) {
			for (int i = 0; i < weekFlags.length; i++) {
				if (weekFlags[i]) {
					sb.append("1");
				} else {
					sb.append("0");
				}
			}
			cycleWeek = sb.toString();
		}
		return cycleWeek;
	}

	/**
	 * OK and Cancel share one listener.
	 */
	final void showWeekDialog() {
		weekDialog = new WeekDialog(
				this);
		weekDialog.setItems(weekItems, getWeekItemListener());
		weekDialog.setOkListener(getWeekClickListener());
		weekDialog.setCancelListener(getWeekClickListener());
		weekDialog.show();
	}

	private AdapterView.OnItemClickListener getWeekItemListener() {
		return new WeekdayToggleListener(this);
	}

	private View.OnClickListener getWeekClickListener() {
		return new WeekdayButtonListener(this);
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}

	@Override
	protected boolean isTranslucentStatusEnabled() {
		return false;
	}
}
