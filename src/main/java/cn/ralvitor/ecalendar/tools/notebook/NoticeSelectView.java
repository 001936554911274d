package cn.ralvitor.ecalendar.tools.notebook;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar2.R;

/**
 * Notice picker with two modes. Timed events pick any of nine options; all-day events pick exactly
 * one of six. The boolean arrays hold the selection, and button looks follow them.
 */
public class NoticeSelectView implements View.OnClickListener {
	
	private LinearLayout singleLayout, alldayLayout;
	private Button[] singleButtons = new Button[9];
	private Button[] alldayButtons = new Button[6];
	private Button cancelButton, submitButton;
	/**
	 * Index 1 starts selected in both modes. The constructor replaces only the array of the active
	 * mode.
	 */
	private boolean[] singleSelected = new boolean[] {false, true, false, false, false, false, false, false, false};
	private boolean[] alldaySelected = new boolean[] {false, true, false, false, false, false};
	/**
	 * Seconds for each all-day option, by button index. For example, index 2 is 24*3600 = 86400.
	 */
	private long[] alldayValues = new long[]{-1, 0, 24*3600, 2*24*3600, 3*24*3600, 7*24*3600};
	private Activity activity;
	private View rootView;
	private Drawable selectedDrawable, normalDrawable;
	private int selectedColor, normalColor;
	private boolean allDay = false;
	/**
	 * Taken from the saved selection in all-day mode, then updated by selectAllday.
	 */
	private long alldayValue = 0;
	private NoticeListener listener;

	/**
	 * isAllDay fixes the mode for the life of the view; only the matching array is filled from the
	 * saved notices.
	 */
	public NoticeSelectView(Activity activity, boolean isAllDay, long alldayNotice, long[] singleNotices, int noticeCount) {
		this.activity = activity;
		allDay = isAllDay;
		if (allDay) {
			alldaySelected = NotebookUtils.noticeToFlags(alldayNotice);
			for (int i = 0; i < alldaySelected.length; i++) {
				if (alldaySelected[i]) {
					alldayValue = alldayValues[i];
				}
			}
		} else {
			singleSelected = NotebookUtils.noticesToFlags(singleNotices, noticeCount);
		}
		rootView = LayoutInflater.from(activity).inflate(R.layout.notice_selected_view, null);
		initViews();
		refreshViews();
	}
	
	public View getView() {
		return rootView;
	}
	
	private void initViews() {
		// Both colors come from the same resource, so a selection shows only through the
		// background.
		selectedColor = activity.getResources().getColor(R.color.grey);
		normalColor = activity.getResources().getColor(R.color.grey);
		selectedDrawable = activity.getResources().getDrawable(R.drawable.alarm_week_sel);
		normalDrawable = activity.getResources().getDrawable(R.drawable.button_bg);
		cancelButton = (Button) rootView.findViewById(R.id.btn_notice_cancel);
		cancelButton.setOnClickListener(this);
		submitButton = (Button) rootView.findViewById(R.id.btn_notice_submit);
		submitButton.setOnClickListener(this);
		
		singleLayout = (LinearLayout) rootView.findViewById(R.id.ll_not_allday);
		singleButtons[0] = (Button) rootView.findViewById(R.id.btn_notice_select_1);
		singleButtons[0].setOnClickListener(this);
		singleButtons[1] = (Button) rootView.findViewById(R.id.btn_notice_select_2);
		singleButtons[1].setOnClickListener(this);
		singleButtons[2] = (Button) rootView.findViewById(R.id.btn_notice_select_3);
		singleButtons[2].setOnClickListener(this);
		singleButtons[3] = (Button) rootView.findViewById(R.id.btn_notice_select_4);
		singleButtons[3].setOnClickListener(this);
		singleButtons[4] = (Button) rootView.findViewById(R.id.btn_notice_select_5);
		singleButtons[4].setOnClickListener(this);
		singleButtons[5] = (Button) rootView.findViewById(R.id.btn_notice_select_6);
		singleButtons[5].setOnClickListener(this);
		singleButtons[6] = (Button) rootView.findViewById(R.id.btn_notice_select_7);
		singleButtons[6].setOnClickListener(this);
		singleButtons[7] = (Button) rootView.findViewById(R.id.btn_notice_select_8);
		singleButtons[7].setOnClickListener(this);
		singleButtons[8] = (Button) rootView.findViewById(R.id.btn_notice_select_9);
		singleButtons[8].setOnClickListener(this);
		
		alldayLayout = (LinearLayout) rootView.findViewById(R.id.ll_allday);
		alldayButtons[0] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_1);
		alldayButtons[0].setOnClickListener(this);
		alldayButtons[1] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_2);
		alldayButtons[1].setOnClickListener(this);
		alldayButtons[2] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_3);
		alldayButtons[2].setOnClickListener(this);
		alldayButtons[3] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_4);
		alldayButtons[3].setOnClickListener(this);
		alldayButtons[4] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_5);
		alldayButtons[4].setOnClickListener(this);
		alldayButtons[5] = (Button) rootView.findViewById(R.id.btn_notice_select_allday_6);
		alldayButtons[5].setOnClickListener(this);
	}
	
	@TargetApi(16)
	private void refreshViews() {
		if (allDay) {
			singleLayout.setVisibility(View.GONE);
			alldayLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < alldaySelected.length; i++) {
				if (alldaySelected[i]) {
					alldayButtons[i].setBackgroundDrawable(selectedDrawable);
					alldayButtons[i].setTextColor(selectedColor);
				} else {
					alldayButtons[i].setBackgroundDrawable(normalDrawable);
					alldayButtons[i].setTextColor(normalColor);
				}
			}
		} else {
			singleLayout.setVisibility(View.VISIBLE);
			alldayLayout.setVisibility(View.GONE);
			for (int i = 0; i < singleSelected.length; i++) {
				if (singleSelected[i]) {
					singleButtons[i].setBackgroundDrawable(selectedDrawable);
					singleButtons[i].setTextColor(selectedColor);
				} else {
					singleButtons[i].setBackgroundDrawable(normalDrawable);
					singleButtons[i].setTextColor(normalColor);
				}
			}
		}
	}
	
	/**
	 * Without a listener nothing happens. Otherwise only the result of the current mode is sent.
	 */
	public void submit() {
		if (listener != null) {
			if (allDay) {
				listener.onAllDaySubmit(alldayValue);
			} else {
				listener.onSingleSubmit(NotebookUtils.flagsToNotices(singleSelected));
			}
		}
	}
	
	/**
	 * Handles options 1 to 8. Selecting one clears option 0, which never coexists with the others.
	 */
	private void toggleSingle(int i) {
		if (i <= 0 && i >= singleSelected.length) {
			return;
		} else {
			if (!singleSelected[i]) {
				singleSelected[i] = true;
				singleButtons[i].setBackgroundDrawable(selectedDrawable);
				singleButtons[i].setTextColor(selectedColor);
				if (singleSelected[0]) {
					singleSelected[0] = false;
					singleButtons[0].setBackgroundDrawable(normalDrawable);
					singleButtons[0].setTextColor(normalColor);
				}
			} else {
				// keep at least one notice selected
				int count = 0;
				// Counting starts at 1 because option 0 is off whenever one of these is on. The
				// last selected option stays on.
				for (int j = 1; j < singleSelected.length; j++) {
					if (singleSelected[j]) {
						count++;
					}
				}
				if (count > 1) {
					singleSelected[i] = false;
					singleButtons[i].setBackgroundDrawable(normalDrawable);
					singleButtons[i].setTextColor(normalColor);
				}
			}
		}
	}
	
	private void selectAllday(int i) {
		if (i < 0 || i >= alldaySelected.length) {
			return;
		} else {
			// Radio behaviour: clicking the current option does nothing.
			if (!alldaySelected[i]) {
				alldayValue = alldayValues[i];
				alldaySelected[i] = true;
				alldayButtons[i].setBackgroundDrawable(selectedDrawable);
				alldayButtons[i].setTextColor(selectedColor);
				// At most one other option can be selected, so the loop stops after clearing it.
				for (int j = 0; j < alldaySelected.length; j++) {
					if (j != i && alldaySelected[j]) {
						alldaySelected[j] = false;
						alldayButtons[j].setBackgroundDrawable(normalDrawable);
						alldayButtons[j].setTextColor(normalColor);
						break;
					}
				}
			} else {
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_notice_cancel:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.btn_notice_submit:
			submit();
			break;
		case R.id.btn_notice_select_1:
			// Option 0 clears every other option. Clicking it while selected does nothing, so it
			// can only be turned off by picking another option.
			if (!singleSelected[0]) {
				singleSelected[0] = true;
				singleButtons[0].setBackgroundDrawable(selectedDrawable);
				singleButtons[0].setTextColor(selectedColor);
				for (int i = 1; i < singleSelected.length; i++) {
					if (singleSelected[i]) {
						singleSelected[i] = false;
						singleButtons[i].setBackgroundDrawable(normalDrawable);
						singleButtons[i].setTextColor(normalColor);
					}
				}
			} else {
				return;
			}
			break;
		case R.id.btn_notice_select_2:
			toggleSingle(1);
			break;
		case R.id.btn_notice_select_3:
			toggleSingle(2);
			break;
		case R.id.btn_notice_select_4:
			toggleSingle(3);
			break;
		case R.id.btn_notice_select_5:
			toggleSingle(4);
			break;
		case R.id.btn_notice_select_6:
			toggleSingle(5);
			break;
		case R.id.btn_notice_select_7:
			toggleSingle(6);
			break;
		case R.id.btn_notice_select_8:
			toggleSingle(7);
			break;
		case R.id.btn_notice_select_9:
			toggleSingle(8);
			break;
		case R.id.btn_notice_select_allday_1:
			selectAllday(0);
			break;
		case R.id.btn_notice_select_allday_2:
			selectAllday(1);
			break;
		case R.id.btn_notice_select_allday_3:
			selectAllday(2);
			break;
		case R.id.btn_notice_select_allday_4:
			selectAllday(3);
			break;
		case R.id.btn_notice_select_allday_5:
			selectAllday(4);
			break;
		case R.id.btn_notice_select_allday_6:
			selectAllday(5);
			break;
		default:
			break;
		}
	}
	
	public void setListener(NoticeListener listener) {
		this.listener = listener;
	}

	public interface NoticeListener {
		public void onCancel();
		public void onSingleSubmit(long[] values);
		public void onAllDaySubmit(long value);
	}
}
