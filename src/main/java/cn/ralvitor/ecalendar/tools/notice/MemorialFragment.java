package cn.ralvitor.ecalendar.tools.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.BaseFragment3;
import cn.ralvitor.ecalendar.common.customviews.NoticeTextView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.FestivalRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataFestivalBean;
import cn.ralvitor.ecalendar.refactoring.gson.bean.RecordGuideNetBean;
import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.notebook.SettingNoticeAdvanceActivity;
import cn.ralvitor.ecalendar.tools.notebook.SettingNoticeRepeatActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Calendar;

public class MemorialFragment extends BaseFragment3 implements View.OnClickListener {
	private View rootView = null;
	Context mContext = null;
	private Activity mActivity = null;
	EditText titleEdit;// 标题
	private LinearLayout timeLayout, noticeLayout, replyLayout;// 时间，提前提醒，重复
	TextView timeText;
	NoticeTextView noticeText;
	TextView replyText;
	Handler handler = new NoticeHandler(this);
	private boolean isAdd = true;
	private boolean isPreload = false;
	private RecordGuideNetBean.PreloadData preloadData;

	private CalendarDbManager manager;
	DataFestivalBean festival;
	FestivalRecordBean event;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused across onCreateView calls. A reused view is first
		// detached from its old parent, because a View can have only one parent and adding it
		// again would throw.
		if (rootView == null) {
			mActivity = getActivity();
			mContext = getActivity().getApplicationContext();
			rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_memorial, null);
			initManager();
			initViews();
			initData();
		} else {
			if (rootView.getParent() != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Call this before the view is created, because initData reads these fields. In add mode the
	 * passed event is ignored. A fresh bean pair is made only when no event is held yet.
	 */
	public void setData(boolean isPreload, RecordGuideNetBean.PreloadData preloadData, boolean isAdd, FestivalRecordBean event) {
		this.isPreload = isPreload;
		this.preloadData = preloadData;
		this.isAdd = isAdd;
		if (!isAdd) {
			this.event = event;
		}
		if (this.event == null) {
			this.event = new FestivalRecordBean();
			festival = new DataFestivalBean();
		}
	}

	private AddFestivalActivity.FestivalDataListener listener;

	public void setListener(AddFestivalActivity.FestivalDataListener listener) {
		this.listener = listener;
	}

	private void initViews() {
		titleEdit = (EditText) rootView.findViewById(R.id.et_memorial_title);
		focusTitle();
		timeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_time_memorial);
		timeLayout.setOnClickListener(this);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_notice_memorial);
		noticeLayout.setOnClickListener(this);
		replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_reply_memorial);
		replyLayout.setOnClickListener(this);

		timeText = (TextView) rootView.findViewById(R.id.text_time_memorial);
		noticeText = (NoticeTextView) rootView.findViewById(R.id.text_notice_memorial);
		replyText = (TextView) rootView.findViewById(R.id.text_reply_memorial);

	}

	private void initManager() {
		manager = CalendarDbManager.getInstance(mActivity);
	}

	/**
	 * Preload data wins over both add and edit mode, but only when it is present.
	 */
	private void initData() {
		if (isPreload && preloadData != null) {
			fillFromPreload();
		} else if (isAdd) {
			fillFromArguments();
		} else {
			fillFromEvent();
		}

	}

	/**
	 * Fields that are missing or fail to parse keep their fallback: the start time becomes now,
	 * and the advance becomes 86400 seconds (one day) when empty.
	 */
	private void fillFromPreload() {
		Calendar c = Calendar.getInstance();
		titleEdit.setText(preloadData.title);
		titleEdit.setSelection(preloadData.title.length());
		if (!TextUtils.isEmpty(preloadData.start_time)) {
			try {
				c.setTimeInMillis(Long.parseLong(preloadData.start_time));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		event.startYear = c.get(Calendar.YEAR);
		event.startMonth = c.get(Calendar.MONTH) + 1;
		event.startDate = c.get(Calendar.DATE);
		event.startHour = c.get(Calendar.HOUR_OF_DAY);
		event.startMinute = c.get(Calendar.MINUTE);
		if (!TextUtils.isEmpty(preloadData.is_normal)) {
			try {
				event.isNormal = Integer.parseInt(preloadData.is_normal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		timeText.setText(NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " "
				+ AppUtils.formatTime(event.startHour, event.startMinute));
		if (!TextUtils.isEmpty(preloadData.advance)) {
			try {
				event.advance = Integer.parseInt(preloadData.advance);
				// A negative advance turns ringing off. It is still stored as the only advance.
				if (event.advance < 0L) {
					event.isRing = 0;
				}
				festival.advances = new long[] { event.advance };
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			event.advance = 86400L;
			festival.advances = new long[] { event.advance };
		}
		noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
		if (!TextUtils.isEmpty(preloadData.cycle_type)) {
			try {
				int cycleType = Integer.parseInt(preloadData.cycle_type);
				int cycleWeek = 0;
				if (!TextUtils.isEmpty(preloadData.cycle_week)) {
					cycleWeek = Integer.parseInt(preloadData.cycle_week);
				}
				event.cycle = cycleType;
				event.cycleWeek = cycleWeek;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			event.cycle = 1;
			event.cycleWeek = 0;
		}
		replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
	}

	private void fillFromArguments() {
		Calendar c = Calendar.getInstance();

		// The month argument is 1-based, the same as startMonth. If any of the three is 0 the date
		// falls back to today. The hour and minute always come from the current time.
		int year = getArguments().getInt("year", 0);
		int month = getArguments().getInt("month", 0);
		int date = getArguments().getInt("date", 0);
		if (year != 0 && month != 0 && date != 0) {
			event.startYear = year;
			event.startMonth = month;
			event.startDate = date;
		} else {
			event.startYear = c.get(Calendar.YEAR);
			event.startMonth = c.get(Calendar.MONTH) + 1;
			event.startDate = c.get(Calendar.DATE);
		}
		event.startHour = c.get(Calendar.HOUR_OF_DAY);
		event.startMinute = c.get(Calendar.MINUTE);
		event.advance = 86400L;
		festival.advances = new long[] { event.advance };
		noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
		timeText.setText(NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " "
				+ AppUtils.formatTime(event.startHour, event.startMinute));
		event.cycle = 1;
		event.cycleWeek = 0;
		replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
	}

	/**
	 * When ringing is off, advance is reset to one day but the label shows no notice. When ringing
	 * is on, an empty advances array gets a one-day placeholder.
	 */
	private void fillFromEvent() {
		if (event.festivalBean != null) {
			festival = event.festivalBean;
		} else {
			festival = new DataFestivalBean();
		}
		// 获取Title
		titleEdit.setText(event.title);
		titleEdit.setSelection(event.title.length());
		// 获取提前提醒
		if (event.isRing == 0) {
			event.advance = 86400L;
			festival.advances = new long[] { event.advance };
			noticeText.setText(mContext.getResources().getString(R.string.noNotice));
		} else {
			if (festival.advances.length <= 0) {
				festival.advances = new long[] { 86400L };
			}
			noticeText.setText(NotebookUtils.getNoticeNames(festival.advances));
		}

		// 循环周期
		replyText.setText(AppUtils.getCycleText(event.cycle, event.cycleWeek));
		timeText.setText(NotebookUtils.formatDate(event.startYear, event.startMonth, event.startDate, event.isNormal == 1) + " "
				+ AppUtils.formatTime(event.startHour, event.startMinute));
	}

	/**
	 * The flag is 5 for an insert and 6 for an update. The row is written before the reminder is
	 * scheduled.
	 */
	public long saveEvent() {
		Calendar c = Calendar.getInstance();
		event.extraTime = System.currentTimeMillis();
		event.syncState = 0;
		event.lineType = 2;
		if (isAdd) {
			event.flag = 5;
		} else {
			event.flag = 6;
		}
		event.title = titleEdit.getText().toString().trim();
		//开始事件
		c.set(event.startYear, event.startMonth - 1, event.startDate, event.startHour, event.startMinute);
		event.timeMillis = c.getTimeInMillis();//精确的毫秒数
		//闹钟时间
		c.setTimeInMillis(c.getTimeInMillis() - (event.advance * 1000L));//提前通知的时间
		event.notifyYear = c.get(Calendar.YEAR);
		event.notifyMonth = c.get(Calendar.MONTH) + 1;
		event.notifyDate = c.get(Calendar.DATE);
		event.notifyHour = c.get(Calendar.HOUR_OF_DAY);
		event.notifyMinute = c.get(Calendar.MINUTE);
		//相关内容
		event.subCatId = 1004;
		event.festivalBean = festival;
		event.data = event.getFestivalDataStr();
		long retId;
		if (isAdd) {
			retId = manager.insertCalendarEvent(event);
		} else {
			retId = manager.updateCalendarEvent(event);
		}
		ReminderManager.getInstance(mActivity).scheduleReminder(event.id, event.flag, event.lineType, event.subCatId);
		return retId;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == timeLayout) {
			if (listener != null) {
				listener.onDataChanged(event.startYear, event.startMonth, event.startDate, event.startHour, event.startMinute, event.isNormal, true);
			}
		} else if (v == noticeLayout) {
			AppUtils.hideSoftInput(titleEdit);
			Intent intent = new Intent(mActivity, SettingNoticeAdvanceActivity.class);
			// When ringing is off, the picker receives {-1} instead of the stored one-day
			// placeholder.
			intent.putExtra("INTENT_ADVANCES", event.isRing == 0 ? new long[] { -1L } : festival.advances);
			// The request codes 1000 and 2000 must match the checks in onActivityResult.
			startActivityForResult(intent, 1000);
		} else if (v == replyLayout) {
			AppUtils.hideSoftInput(titleEdit);
			Intent intent = new Intent(mActivity, SettingNoticeRepeatActivity.class);
			intent.putExtra("INTENT_CYCLE", event.cycle);
			intent.putExtra("INTENT_CYCLE_WEEK", event.cycleWeek);
			intent.putExtra("INTENT_IS_NORMAL", event.isNormal);
			startActivityForResult(intent, 2000);

		}
	}

	/**
	 * An empty result means no reminder. advances still gets a one-day placeholder so it is never
	 * empty. event.advance is reset to one day whatever was picked. The label is refreshed through
	 * message 2008.
	 */
	public void setAdvances(long[] advances) {
		if (advances.length <= 0) {
			festival.advances = new long[] { 86400L };
			event.isRing = 0;
		} else {
			festival.advances = advances;
			event.isRing = 2;
		}
		event.advance = 86400L;
		handler.sendEmptyMessage(2008);

	}

	public void setCycle(int cycle, int cycleWeek) {
		event.cycle = cycle;
		event.cycleWeek = cycleWeek;
		handler.sendEmptyMessage(2009);
	}

	public void setDateTime(int year, int month, int date, int hour, int minute, int isNormal) {
		event.startYear = year;
		event.startMonth = month;
		event.startDate = date;
		event.startHour = hour;
		event.startMinute = minute;
		// Cycle 3 is kept only while isNormal is 1. Leaving that mode resets the cycle and
		// refreshes its label.
		if (event.isNormal != isNormal) {
			event.isNormal = isNormal;
			if (event.isNormal != 1 && event.cycle == 3) {
				event.cycle = 0;
				event.cycleWeek = 0;
				handler.sendEmptyMessage(2009);
			}
		}
		handler.sendEmptyMessage(2003);

	}

	public void hideKeyboard() {
		AppUtils.hideSoftInput(titleEdit);
	}

	public boolean isTitleEmpty() {
		return TextUtils.isEmpty(titleEdit.getText().toString().trim());
	}

	/**
	 * The null check allows calls before the view exists. The keyboard is shown 100 ms after focus
	 * is requested.
	 */
	public void focusTitle() {
		if (titleEdit != null) {
			titleEdit.requestFocus();
			titleEdit.setSelection(titleEdit.getText().toString().trim().length());
			handler.postDelayed(new TitleFocusRunnable(this), 100L);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the event unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1000) {
				setAdvances(data.getLongArrayExtra("INTENT_RESULT"));
			} else if (requestCode == 2000) {
				int cycle = data.getIntExtra("INTENT_CYCLE", 0);
				int cycleWeek = data.getIntExtra("INTENT_CYCLE_WEEK", 0);
				setCycle(cycle, cycleWeek);
			}
		}
	}

}
