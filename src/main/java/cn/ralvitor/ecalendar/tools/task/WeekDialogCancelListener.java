package cn.ralvitor.ecalendar.tools.task;

import android.view.View;

/**
 * Default Cancel action. Its behaviour matches the default OK action.
 */
class WeekDialogCancelListener implements View.OnClickListener {

	final WeekDialog dialog;

	WeekDialogCancelListener(WeekDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
}
