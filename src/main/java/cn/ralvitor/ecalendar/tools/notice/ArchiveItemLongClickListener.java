package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.NoticeDialog;

class ArchiveItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NoticeListFragment fragment;

	ArchiveItemLongClickListener(final NoticeListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final int index = position - fragment.listView.getHeaderViewsCount();
		// Returns false for the toggle row, so that long press is not consumed.
		if (fragment.adapter.getItemViewType(index) == 1) {
			return false;
		} else {
			final NoticeDialog dialog = new NoticeDialog(fragment.activity);
			final ExtendedEvent noticeInfo;

			if (index > fragment.upcomingItems.size())
				noticeInfo = fragment.pastItems.get(index - fragment.upcomingItems.size() - 1);
			else
				noticeInfo = fragment.upcomingItems.get(index);


			// Sub-category ids above 999 show both optional buttons; all others hide them.
			if (noticeInfo.subCatId > 999) {
				dialog.setOptionalButtonsVisible(true, true);
			} else {
				dialog.setOptionalButtonsVisible(false, false);
			}
			// The menu keeps the list index so that a confirmed delete removes the same adapter
			// row.
			dialog.setListener(new ArchiveMenuListener(this, noticeInfo, dialog, index));
			dialog.show();
			return true;
		}
	}
}
