package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps smsState (1 on, 0 off), smsCheckBox and the reminder section in step with the button that
 * changed.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final AddBirthdayFragment holder;

	CheckedChangeListener(final AddBirthdayFragment holder) {
		super();
		this.holder = holder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			holder.smsState = 1;
		} else {
			holder.smsState = 0;
		}
		// If smsCheckBox is the source, setting the same value does not call back again.
		holder.smsCheckBox.setChecked(isChecked);
		if (isChecked) {
			holder.remindInfoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.remindInfoLayout.setVisibility(View.GONE);
		}
	}
}
