package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.NoticeDialog;

class NoticeItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final NoticeAllFragment fragment;

	NoticeItemLongClickListener(final NoticeAllFragment fragment) {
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

			if (index > fragment.upcomingNotices.size())
				noticeInfo = fragment.pastNotices.get(index - fragment.upcomingNotices.size() - 1);
			else
				noticeInfo = fragment.upcomingNotices.get(index);


			// Sub-category ids above 999 show both optional buttons; all others hide them.
			if (noticeInfo.subCatId > 999) {
				dialog.setOptionalButtonsVisible(true, true);
			} else {
				dialog.setOptionalButtonsVisible(false, false);
			}
			// The menu keeps the list index so that a confirmed delete removes the same adapter
			// row.
			dialog.setListener(new NoticeMenuListener(this, noticeInfo, dialog, index));
			dialog.show();
			return true;
		}
	}
}
