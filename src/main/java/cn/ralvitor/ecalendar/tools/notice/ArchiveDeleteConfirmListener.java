package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

class ArchiveDeleteConfirmListener implements View.OnClickListener {
	final ArchiveMenuListener parent;

	ArchiveDeleteConfirmListener(final ArchiveMenuListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		// Deletes the stored notice, then removes the row at the index captured on long press.
		parent.parent.fragment.syncToSchedule(parent.item);
		parent.parent.fragment.adapter.removeItem(parent.position);
		parent.parent.fragment.adapter.notifyDataSetChanged();
		// Only a removal at index 0 refreshes the tip visibility.
		if (parent.position == 0) {
			parent.parent.fragment.updateTipVisibility();
		}
	}
}
