package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;

class NoticeAllItemClickListener implements AdapterView.OnItemClickListener {
	final NoticeAllFragment fragment;

	NoticeAllItemClickListener(final NoticeAllFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows come first in the ListView, so the position is shifted to an adapter index.
		final int index = position - fragment.listView.getHeaderViewsCount();
		final ExtendedEvent noticeInfo;

		// View type 1 is the row that toggles the past notices
		if (fragment.adapter.getItemViewType(index) == 1) {
			fragment.showPast = !fragment.showPast;
			fragment.adapter.notifyDataSetChanged();
		} else {
			// Rows are laid out as the upcoming notices, then the toggle row at index
			// upcoming.size(), then the past notices. With 3 upcoming, index 5 is pastNotices[1].
			if (index > fragment.upcomingNotices.size())
				noticeInfo = fragment.pastNotices.get(index - fragment.upcomingNotices.size() - 1);
			else
				noticeInfo = fragment.upcomingNotices.get(index);

			final Intent intent = new Intent(fragment.activity, NoticeDetailActivity.class);
			intent.putExtra("dataId", noticeInfo.id);
			intent.putExtra("sub_catid", noticeInfo.subCatId);
			intent.putExtra("isRing", noticeInfo.isRing);
			intent.putExtra("position", index);
			intent.putExtra("year", noticeInfo.lunarYear);
			intent.putExtra("month", noticeInfo.lunarMonth);
			intent.putExtra("date", noticeInfo.lunarDay);
			// Request code 90 is also used by the edit and detail entries in the long-press menu.
			fragment.activity.startActivityForResult(intent, 90);
		}
	}
}
