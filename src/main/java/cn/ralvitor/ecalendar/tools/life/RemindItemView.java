package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.PlaceItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.ReferItem;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card for one remindable item: shows its title, time range, repeat rule and address, and lets the
 * user save it once as a local reminder.
 */
public class RemindItemView extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	private View contentView;
	private TextView tvContent;
	private TextView tvTime;
	private LinearLayout llCycle;
	private TextView tvCycle;
	private LinearLayout llLocation;
	private TextView tvLocation;
	private Button btnRemind;
	private Button btnAlreadyRemind;
	private TextView tvDetails;
	private RemindData info;
	private CalendarDbManager manager;
	private CalendarRecordBean recordBean = new CalendarRecordBean();
	private DataRecordBean dataRecord = new DataRecordBean();
	private boolean reminded = false;
	private String referUrl = "";

	public RemindItemView(Context context, RemindData info, String referUrl) {
		super(context);
		manager = CalendarDbManager.getInstance(context);
		this.context = context;
		this.info = info;
		this.referUrl = referUrl;
		// A stored event that matches this item's uuid means it was already added, so the view
		// opens showing the already-reminded button.
		Cursor cursor = manager.queryEventsByOtherData(this.info.uuid);
		if (cursor != null) {
			reminded = cursor.moveToFirst();
			cursor.close();
		}
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.remind_me, null);
		tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		tvTime = (TextView) contentView.findViewById(R.id.tv_time);
		llCycle = (LinearLayout) contentView.findViewById(R.id.ll_cycle);
		tvCycle = (TextView) contentView.findViewById(R.id.tv_cycle);
		llLocation = (LinearLayout) contentView.findViewById(R.id.ll_location);
		tvLocation = (TextView) contentView.findViewById(R.id.tv_location);
		btnRemind = (Button) contentView.findViewById(R.id.btn_remind);
		btnAlreadyRemind = (Button) contentView.findViewById(R.id.btn_already_remind);
		tvDetails = (TextView) contentView.findViewById(R.id.tv_details);
		updateTextSizes();
		updateButtons();
		btnRemind.setOnClickListener(this);
		btnAlreadyRemind.setOnClickListener(this);
		// The details link is hidden when there is no URL to open.
		if (TextUtils.isEmpty(this.info.url)) {
			tvDetails.setVisibility(View.GONE);
		}
		tvDetails.setOnClickListener(this);
		tvContent.setText(this.info.title);
		String time = formatTime(this.info.startTime);
		// A positive end time shows a "start~end" range; otherwise only the start is shown.
		tvTime.setText(this.info.endTime > 0L ? time + "~" + formatTime(this.info.endTime) : time);
		// The repeat row is hidden only when both cycleType and cycleWeek are 0.
		if (info.cycleType == 0 && info.cycleWeek == 0) {
			llCycle.setVisibility(View.GONE);
		} else {
			llCycle.setVisibility(View.VISIBLE);
			tvCycle.setText(AppUtils.getCycleText(this.info.cycleType, this.info.cycleWeek));
		}
		if (TextUtils.isEmpty(this.info.address)) {
			llLocation.setVisibility(View.GONE);
		} else {
			llLocation.setVisibility(View.VISIBLE);
			tvLocation.setText(this.info.address);
		}
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onClick(View v) {
		if (v == btnRemind) {
			// Taps after a successful save do nothing, so the same item is never inserted twice
			// from this view.
			if (!reminded) {
				long recid = addRemind();
				// A non-positive id from insertRecord counts as a failed save; nothing is
				// scheduled and reminded stays false.
				if (recid > 0L) {
					ReminderManager.getInstance(context)
							.scheduleReminder(
									recordBean.id,
									recordBean.flag,
									recordBean.lineType,
									recordBean.subCatId
							);
					ConfirmDialog dialog = new ConfirmDialog(context);
					dialog.setMessage(context.getString(R.string.add_remind_success));
					dialog.setPositiveButton(context.getString(R.string.iknow), new RemindSuccessListener(this));
					dialog.show();
					// Set only after a successful insert, so the button swaps to the
					// already-reminded state.
					reminded = true;
					updateButtons();
				} else {
					AppUtils.showToast(context, "未保存成功，请重试");
				}
			}
		} else if (v == btnAlreadyRemind) {
			AppUtils.showToast(context, getResources().getString(R.string.already_remind));
		} else if (v == tvDetails) {
			// The URL opens in WebViewActivity only when handleUrl returns false.
			if (!AppUtils.handleUrl(context, info.url)) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("webTitle", info.title);
				intent.putExtra("webUrl", info.url);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Builds a reminder record from info and inserts it; returns what insertRecord returns.
	 */
	private long addRemind() {
		Calendar cal = Calendar.getInstance();
		recordBean.lineType = 8;
		recordBean.note = "";
		recordBean.catId = -1;
		recordBean.subCatId = 8001;
		recordBean.title = info.title;
		recordBean.isRing = 2;
		recordBean.advance = this.info.advanceDays;
		JSONObject otherData = new JSONObject();

		try {
			// This uuid is the value the constructor passes to queryEventsByOtherData. If put
			// throws, otherData is saved without it.
			otherData.put("uuid", this.info.uuid);
		} catch (JSONException e) {
		}

		recordBean.otherData = otherData.toString();
		cal.setTimeInMillis(this.info.startTime);
		// MONTH is zero-based, hence the +1.
		recordBean.startYear = cal.get(Calendar.YEAR);
		recordBean.startMonth = cal.get(Calendar.MONTH) + 1;
		recordBean.startDate = cal.get(Calendar.DAY_OF_MONTH);
		recordBean.startHour = cal.get(Calendar.HOUR_OF_DAY);
		recordBean.startMinute = cal.get(Calendar.MINUTE);
		cal.setTimeInMillis(this.info.startTime);
		// the advance is given in seconds
		cal.setTimeInMillis(cal.getTimeInMillis() -  recordBean.advance * 1000L);
		recordBean.notifyYear = cal.get(Calendar.YEAR);
		recordBean.notifyMonth = cal.get(Calendar.MONTH) + 1;
		recordBean.notifyDate = cal.get(Calendar.DAY_OF_MONTH);
		recordBean.notifyHour = cal.get(Calendar.HOUR_OF_DAY);
		recordBean.notifyMinute = cal.get(Calendar.MINUTE);
		recordBean.cycle =  info.cycleType;
		recordBean.cycleWeek =  info.cycleWeek;
		dataRecord.end_date =  info.endTime;
		dataRecord.is_allday = 0;
		dataRecord.medias = null;
		dataRecord.peoples = null;
		PlaceItem place = new PlaceItem();
		place.x = "";
		place.y = "";
		place.name =  info.address;
		place.address = "";
		dataRecord.place = place;
		ReferItem r = new ReferItem();
		r.name =  info.title;
		r.url = this.referUrl;
		r.postid = this.info.postId;
		r.picurl = this.info.picUrl;
		dataRecord.refer = r;
		recordBean.recordBean = dataRecord;
		// last_happen_date is computed only when a stop date is set.
		if (dataRecord.stop_date != 0L) {
			recordBean.recordBean.last_happen_date = EventFactory.calcLastHappenDate(recordBean);
		}

		recordBean.recordBean.advances = null;
		recordBean.data = recordBean.getRecordDataStr();
		recordBean.extraTime = System.currentTimeMillis();
		// The -1 undoes the earlier +1. notifyTimeMillis gets the start fields, not the advanced
		// notify fields.
		cal.set(recordBean.startYear, recordBean.startMonth - 1, recordBean.startDate, recordBean.startHour, recordBean.startMinute);
		recordBean.timeMillis = cal.getTimeInMillis();
		recordBean.syncState = 0;
		recordBean.flag = 5;
		return manager.insertRecord(this.recordBean);
	}

	private void updateTextSizes() {
		// Each 480 pixels of width above 600 adds 1 to every size. A width of 1080 gives 1, so the
		// title becomes 15.
		float increase = (AppConstants.screenWidth - 600) / 480;
		tvContent.setTextSize(14 + increase);
		tvTime.setTextSize(12 + increase);
		tvLocation.setTextSize(12 + increase);
		tvDetails.setTextSize(12 + increase);
	}

	/**
	 * Exactly one of the two buttons is visible at a time.
	 */
	private void updateButtons() {
		if (reminded) {
			btnRemind.setVisibility(View.GONE);
			btnAlreadyRemind.setVisibility(View.VISIBLE);
		} else {
			btnRemind.setVisibility(View.VISIBLE);
			btnAlreadyRemind.setVisibility(View.GONE);
		}
	}

	/**
	 * Local-time date in the form year年month月day日 followed by the hour and minute. Month and day
	 * are not zero-padded.
	 */
	private String formatTime(long mills) {
		String format = "";
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mills);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		format = year + "年" + month + "月" + day + "日" + " " + AppUtils.formatHourMinute(hour, minute);
		return format;
	}
}
