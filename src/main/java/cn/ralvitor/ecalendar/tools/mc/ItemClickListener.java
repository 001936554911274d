package cn.ralvitor.ecalendar.tools.mc;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ChooseNumberDialog dialog;

	ItemClickListener(ChooseNumberDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is reported to the listener, then the dialog closes.
		dialog.listener.onSelect(position);
		dialog.dismiss();
	}
}
