package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseNumberDialog dialog;

	ItemClickListener(ChooseNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
		// The tapped position is reported to the listener, then the dialog closes.
		dialog.listener.onSelect(arg2);
		dialog.dismiss();
	}
}
