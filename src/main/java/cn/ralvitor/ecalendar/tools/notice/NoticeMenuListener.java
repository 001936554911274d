package cn.ralvitor.ecalendar.tools.notice;

import android.content.Intent;

import cn.ralvitor.ecalendar.bean.ExtendedEvent;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.NoticeDialog;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Long-press menu actions: 1 shares, 2 edits, 3 deletes after confirmation, 4 opens the details.
 */
class NoticeMenuListener implements NoticeDialog.OptionSelectedListener {
	final NoticeItemLongClickListener parent;
	final ExtendedEvent item;
	final NoticeDialog dialog;
	final int position;

	NoticeMenuListener(final NoticeItemLongClickListener parent, final ExtendedEvent item, final NoticeDialog dialog, final int position) {
		super();
		this.parent = parent;
		this.item = item;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onOptionSelected(int which) {
		switch (which) {
			case 2:
				Intent intent = null;
				// Only sub-categories 1003 to 1005 open the festival editor. For the others, the
				// menu just closes.
				switch (item.subCatId) {
					case 1003:
					case 1004:
					case 1005: {
						intent = new Intent(parent.fragment.activity, AddFestivalActivity.class);
						intent.putExtra("catid", item.id);
						intent.putExtra("sub_catid", item.subCatId);
						parent.fragment.activity.startActivityForResult(intent, 90);
					}
					break;
				}
				dialog.cancel();
				break;
			// The menu closes before the confirmation opens. The deletion itself happens in
			// DeleteConfirmListener.
			case 3: {
				dialog.cancel();
				final ConfirmDialog confirmDialog = new ConfirmDialog(parent.fragment.activity);
				confirmDialog.setTitle(R.string.notice);
				confirmDialog.setMessage(R.string.festival_delete);
				confirmDialog.setPositiveButton(R.string.btn_ok, new DeleteConfirmListener(this));
				confirmDialog.setNegativeButton(R.string.btn_cancel, null);
				confirmDialog.show();
			}
			break;
			case 4: {
				// Sends the same extras as a row tap, except "position".
				intent = new Intent(parent.fragment.activity, NoticeDetailActivity.class);
				intent.putExtra("dataId", item.id);
				intent.putExtra("sub_catid", item.subCatId);
				intent.putExtra("isRing", item.isRing);
				intent.putExtra("year", item.lunarYear);
				intent.putExtra("month", item.lunarMonth);
				intent.putExtra("date", item.lunarDay);
				parent.fragment.activity.startActivityForResult(intent, 90);
				dialog.cancel();
			}
			break;
			case 1:
				parent.fragment.shareHelper = new ShareDialog(parent.fragment.activity);
				String content = parent.fragment.buildNoticeDetail(item);

				// The shared image file is AppConstants.tempDir + "shot.jpg".
				parent.fragment.shareHelper.setShareInfo(parent.fragment.getString(R.string.app_name3), content, AppConstants.tempDir + "shot.jpg", "");

				parent.fragment.shareHelper.setImagePath(item.serverId);
				parent.fragment.shareHelper.show();
				// The screenshot runs on the fragment's handler 100 ms after the share dialog is
				// shown.
				parent.fragment.handler.postDelayed(new ShareDelayTask(this), 100);
				dialog.cancel();
				break;
		}
	}


}
