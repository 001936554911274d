/*
 * A vertical panel that edits a ScheduleItem's start and end date-time in place through five
 * wheels: year, month, day, hour and minute. Tapping a label sets editingEnd, and refresh loads
 * that time into the wheels. Each later wheel change goes through onChanged, which writes every
 * wheel value back into the matching model fields and relabels the two texts. The settingWheels
 * flag marks wheel updates made by the code itself so onChanged ignores them. The OK and cancel
 * buttons only report through DateClickListener, by which point the model already holds the edits.
 */
package cn.ralvitor.ecalendar.tools.task.picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import cn.ralvitor.ecalendar.bean.ScheduleItem;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.wheel.ArrayWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.NumericWheelAdapter;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;
import cn.ralvitor.ecalendar2.R;

/**
 * 选开始与结束时间的面板：上方两格分别是开始、结束时间，点哪格滚轮就改哪个；可设为全天。
 * 确定时以结果码 1 交回 ScheduleItem 的 JSON（returnMsg）和是否选了结束时间（isEndDateTimeSelected），
 * 取消时结果码为 0。日期按 ScheduleItem.isNormal 用公历或农历。
 */
public class DateTimePickerView extends LinearLayout implements View.OnClickListener, OnWheelChangedListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * The year wheel runs from BASE_YEAR to LAST_YEAR, so a wheel index is year - BASE_YEAR, from
	 * 0 to 200.
	 */
	private static final int BASE_YEAR = 1900;
	private static final int LAST_YEAR = 2100;

	/**
	 * The caller's ScheduleItem is held by reference and edited directly, so the caller sees every
	 * wheel change even when the user cancels.
	 */
	private final ScheduleItem model;
	private final CnNongLiManager lunarManager = new CnNongLiManager();
	/** 是否选了结束时间 */
	private boolean endSelected;
	/** 是否可以设结束时间 */
	private final boolean endEnabled;
	/** 滚轮正在改结束时间 */
	private boolean editingEnd = false;
	/**
	 * True while refresh or onChanged set adapters or positions themselves; onChanged returns at
	 * once while it is set, so those updates are not written back into the model.
	 */
	private boolean settingWheels = false;

	private TextView startText, endText;
	private Button okButton, cancelButton;
	private CheckBox allDayBox;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	private DateClickListener listener;

	/**
	 * @param endSelected 开始时是否已有结束时间
	 * @param endEnabled  是否可以设结束时间
	 */
	public DateTimePickerView(Context context, ScheduleItem model, boolean endSelected, boolean endEnabled) {
		super(context);
		this.model = model;
		this.endSelected = endSelected;
		this.endEnabled = endEnabled;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.date_time_picker_view, this, true);
		startText = (TextView) findViewById(R.id.tv_picker_start);
		startText.setOnClickListener(this);
		endText = (TextView) findViewById(R.id.tv_picker_end);
		endText.setOnClickListener(this);
		endText.setVisibility(endEnabled ? View.VISIBLE : View.GONE);
		okButton = (Button) findViewById(R.id.btn_picker_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_picker_cancel);
		cancelButton.setOnClickListener(this);
		allDayBox = (CheckBox) findViewById(R.id.cb_picker_all_day);
		// The box is checked before its listener is attached, so loading the initial value does
		// not call refresh while the wheel fields are still null.
		allDayBox.setChecked(model.isAllDayTask);
		allDayBox.setOnCheckedChangeListener(this);
		yearWheel = (WheelView) findViewById(R.id.wv_picker_year);
		monthWheel = (WheelView) findViewById(R.id.wv_picker_month);
		dayWheel = (WheelView) findViewById(R.id.wv_picker_day);
		hourWheel = (WheelView) findViewById(R.id.wv_picker_hour);
		minuteWheel = (WheelView) findViewById(R.id.wv_picker_minute);
		yearWheel.setAdapter(new NumericWheelAdapter(BASE_YEAR, LAST_YEAR, "%d"));
		// The month and day wheels get their adapters later in setDayAdapter, because their
		// lengths depend on the year, the month and isNormal.
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		hourWheel.setCyclic(true);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		minuteWheel.setCyclic(true);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		for (WheelView wheel : new WheelView[] { yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel }) {
			wheel.setVisibleItems(5);
			wheel.addChangingListener(this);
		}
		// This must come last because refresh uses every wheel; the panel opens editing the start
		// time.
		showStartPicker();
	}

	public void setClickEvent(DateClickListener listener) {
		this.listener = listener;
	}

	/** 滚轮改开始时间 */
	public void showStartPicker() {
		editingEnd = false;
		refresh();
	}

	/** 滚轮改结束时间；结束时间早于开始时间时先取开始时间 */
	public void showEndPicker() {
		if (!endEnabled) {
			return;
		}
		// With no end yet, or an end earlier than the start by toMillis, the end becomes a copy of
		// the start. Editing the end then begins from the start, and end >= start holds right
		// after this.
		if (!endSelected || endMillis() < startMillis()) {
			model.endYear = model.startYear;
			model.endMonth = model.startMonth;
			model.endDate = model.startDate;
			model.endHour = model.startHour;
			model.endMinute = model.startMinute;
		}
		endSelected = true;
		editingEnd = true;
		refresh();
	}

	public void setShown(boolean shown) {
		setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	// 把正在改的时间放到滚轮上，并更新上方两格
	private void refresh() {
		int year = editingEnd ? model.endYear : model.startYear;
		int month = editingEnd ? model.endMonth : model.startMonth;
		int day = editingEnd ? model.endDate : model.startDate;
		int hour = editingEnd ? model.endHour : model.startHour;
		int minute = editingEnd ? model.endMinute : model.startMinute;
		settingWheels = true;
		// The day adapter is set first so its length matches this month before the day index is
		// placed on it.
		setDayAdapter(year, month);
		// The index is clamped, so 1890 shows as index 0 (1900) and 2150 as index 200 (2100). The
		// model keeps its year until the next wheel change writes back the clamped one.
		yearWheel.setCurrentItem(Math.max(0, Math.min(LAST_YEAR - BASE_YEAR, year - BASE_YEAR)));
		// Wheel indexes start at 0, so month 1 and day 1 are index 0, while hour and minute are
		// their own indexes because those adapters start at 0.
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
		settingWheels = false;
		// The hour and minute wheels are only hidden for all-day items; onChanged still reads
		// their positions and stores them in the model.
		int visibility = model.isAllDayTask ? View.GONE : View.VISIBLE;
		hourWheel.setVisibility(visibility);
		minuteWheel.setVisibility(visibility);
		startText.setText("开始\n" + formatTime(model.startYear, model.startMonth, model.startDate, model.startHour,
				model.startMinute));
		// Until an end is selected the end label shows the "not set" text instead of a time.
		endText.setText(endSelected ? "结束\n" + formatTime(model.endYear, model.endMonth, model.endDate, model.endHour,
				model.endMinute) : "结束\n未设置");
		// Red marks the label that the wheels are editing; the other one is gray.
		startText.setTextColor(editingEnd ? Color.GRAY : Color.RED);
		endText.setTextColor(editingEnd ? Color.RED : Color.GRAY);
	}

	private void setDayAdapter(int year, int month) {
		// When isNormal is 1 the months are numbered 1 to 12 and the days run from 1 to
		// getGongliOneMonthDays(year, month). Otherwise both wheels use CnNongLiManager's label
		// arrays, with the day labels cut to the first monthDays(year, month) entries.
		if (model.isNormal == 1) {
			monthWheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
			dayWheel.setAdapter(new NumericWheelAdapter(1, lunarManager.getGongliOneMonthDays(year, month), "%02d日"));
		} else {
			// onChanged stores the month as index + 1, so label position n - 1 stands for month n.
			monthWheel.setAdapter(new ArrayWheelAdapter<String>(CnNongLiManager.lunarMonth));
			int days = lunarManager.monthDays(year, month);
			dayWheel.setAdapter(new ArrayWheelAdapter<String>(Arrays.copyOf(CnNongLiManager.lunarDate, days)));
		}
	}

	/**
	 * All-day items show only the date; others add "HH:mm", so hour 9 and minute 5 give "09:05".
	 */
	private String formatTime(int year, int month, int day, int hour, int minute) {
		String date = NotebookUtils.formatDate(year, month, day, model.isNormal == 1);
		if (model.isAllDayTask) {
			return date;
		}
		return date + " " + String.format("%02d:%02d", hour, minute);
	}

	// 按公历毫秒比较先后
	private long toMillis(int year, int month, int day, int hour, int minute) {
		// Dates with isNormal other than 1 first go through nongliToGongli, and elements 0, 1 and
		// 2 of its result are used as year, month and day.
		if (model.isNormal != 1) {
			long[] solar = lunarManager.nongliToGongli(year, month, day, false);
			year = (int) solar[0];
			month = (int) solar[1];
			day = (int) solar[2];
		}
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence month - 1. Seconds and milliseconds are zeroed so two
		// times compare at minute precision in the default time zone.
		c.set(year, month - 1, day, hour, minute, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private long startMillis() {
		return toMillis(model.startYear, model.startMonth, model.startDate, model.startHour, model.startMinute);
	}

	private long endMillis() {
		return toMillis(model.endYear, model.endMonth, model.endDate, model.endHour, model.endMinute);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (settingWheels) {
			return;
		}
		// Year and month are read first because a change to either can change how many days the
		// day wheel holds.
		int year = BASE_YEAR + yearWheel.getCurrentItem();
		int month = monthWheel.getCurrentItem() + 1;
		if (wheel == yearWheel || wheel == monthWheel) {
			int day = dayWheel.getCurrentItem() + 1;
			settingWheels = true;
			setDayAdapter(year, month);
			settingWheels = false;
			// This is the same day count setDayAdapter just used, so it matches the new day wheel
			// length.
			int days = model.isNormal == 1 ? lunarManager.getGongliOneMonthDays(year, month)
					: lunarManager.monthDays(year, month);
			// If the old day no longer fits it moves to the last day. For example, day 31 in a
			// month now holding 30 days goes to index 29, which is day 30.
			if (day > days) {
				settingWheels = true;
				dayWheel.setCurrentItem(days - 1);
				settingWheels = false;
			}
		}
		// The day is read again after the possible clamp so the model gets the day the wheel now
		// shows.
		int day = dayWheel.getCurrentItem() + 1;
		int hour = hourWheel.getCurrentItem();
		int minute = minuteWheel.getCurrentItem();
		// All five fields are written on every change, including hour and minute from hidden
		// wheels.
		if (editingEnd) {
			model.endYear = year;
			model.endMonth = month;
			model.endDate = day;
			model.endHour = hour;
			model.endMinute = minute;
		} else {
			model.startYear = year;
			model.startMonth = month;
			model.startDate = day;
			model.startHour = hour;
			model.startMinute = minute;
		}
		startText.setText("开始\n" + formatTime(model.startYear, model.startMonth, model.startDate, model.startHour,
				model.startMinute));
		// The end label is left alone until an end exists, so it keeps the "not set" text.
		if (endSelected) {
			endText.setText("结束\n" + formatTime(model.endYear, model.endMonth, model.endDate, model.endHour,
					model.endMinute));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// refresh reloads the wheels and shows or hides hour and minute for the new state.
		model.isAllDayTask = isChecked;
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v == startText) {
			showStartPicker();
		} else if (v == endText) {
			showEndPicker();
		} else if (v == cancelButton) {
			if (listener != null) {
				// Cancel reports code 0 with no data; wheel edits stay in the model regardless.
				listener.onResult(0, null);
			}
		} else if (v == okButton) {
			// 结束早于开始时不算结束时间
			boolean hasEnd = endSelected && endMillis() >= startMillis();
			// The JSON holds the end fields even when hasEnd is false, so receivers must go by the
			// flag.
			Intent data = new Intent();
			data.putExtra("returnMsg", model.toJson());
			data.putExtra("isEndDateTimeSelected", hasEnd);
			if (listener != null) {
				listener.onResult(1, data);
			}
		}
	}

	/**
	 * 确定（resultCode 1，data 带结果）或取消（resultCode 0，data 为 null）。
	 */
	public interface DateClickListener {
		void onResult(int resultCode, Intent data);
	}
}
