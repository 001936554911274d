package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final ListDialog dialog;

	ListItemClickListener(ListDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * The caller's listener runs before dismiss, so it still sees the dialog open. A null listener
	 * just closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (dialog.itemClickListener != null) {
			dialog.itemClickListener.onItemClick(parent, view, position, id);
		}
		dialog.dismiss();
	}
}
