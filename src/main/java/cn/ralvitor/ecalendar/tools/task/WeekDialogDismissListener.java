package cn.ralvitor.ecalendar.tools.task;

import android.view.View;

/**
 * Default OK action. It calls cancel, not dismiss, so any cancel listener also fires.
 */
class WeekDialogDismissListener implements View.OnClickListener {

	final WeekDialog dialog;

	WeekDialogDismissListener(WeekDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.cancel();
	}
}
