package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final NoticeMenuListener parent;

	DeleteConfirmListener(final NoticeMenuListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// Deletes the stored notice, then removes the row at the index captured on long press.
		parent.parent.fragment.deleteNotice(parent.item);
		parent.parent.fragment.adapter.removeItem(parent.position);
		parent.parent.fragment.adapter.notifyDataSetChanged();

		// Only a removal at index 0 refreshes the countdown view and the countdown.
		if (parent.position == 0) {
			parent.parent.fragment.updateCountDownView();
			parent.parent.fragment.updateCountDown();
		}
	}
}
