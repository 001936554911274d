package cn.ralvitor.ecalendar.tools.alarm;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.NoticeDialog;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	 final AlarmFragment fragment;

	ItemLongClickListener(AlarmFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int itemposition, long id) {
		// Header rows are skipped; returning true consumes the long press so no item click
		// follows.
		int position = itemposition - fragment.alarmList.getHeaderViewsCount();
		if (position < 0 || position >= fragment.alarmItems.size()) {
			return false;
		}
		NoticeDialog dialog = new NoticeDialog(fragment.activity);
		dialog.setOptionalButtonsVisible(true, true);
		dialog.setListener(new AlarmItemMenuListener(this,position,dialog));
		dialog.show();
		return true;
	}

}
