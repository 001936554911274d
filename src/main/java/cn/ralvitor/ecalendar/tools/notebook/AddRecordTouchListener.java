package cn.ralvitor.ecalendar.tools.notebook;

import android.view.MotionEvent;
import android.view.View;

class AddRecordTouchListener implements View.OnTouchListener {
	final AddRecordActivity activity;

	AddRecordTouchListener(AddRecordActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// For an existing record, any touch closes whichever panel panelMode names (0, 1 or 2) and
		// resets panelMode to -1. Returning false lets the view still handle the touch.
		if(!activity.isNewRecord){
			if (activity.datePickerView != null && activity.panelMode == 0) {
				activity.datePickerView.setShown(false);
				activity.panelMode = -1;
			}
			if (activity.noticeSelector != null && activity.panelMode == 1) {
				activity.noticeSelector.getView().setVisibility(View.GONE);
				activity.panelMode = -1;
			}
			if (activity.repeatSelector != null && activity.panelMode == 2) {
				activity.repeatSelector.getView().setVisibility(View.GONE);
				activity.panelMode = -1;
			}
			activity.setContainerVisible(false);
		}
		return false;
	}
}
