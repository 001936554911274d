package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.common.NoticeDialog;

/**
 * Menu codes: 1 share, 2 edit, 3 delete, 4 detail. Each closes the menu after starting its action.
 * Other codes do nothing.
 */
class MenuItemListener implements NoticeDialog.OptionSelectedListener {
	final CalendarItemActions owner;

	final CalendarEvent item;
	final CalendarItemActions.ItemCallback callback;
	final String key;

	MenuItemListener(CalendarItemActions owner, CalendarEvent item,
			CalendarItemActions.ItemCallback callback, String key) {
		this.owner = owner;
		this.item = item;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public void onOptionSelected(int value) {
		switch (value) {
		case 1:
			owner.shareItem(this.item);
			owner.dialog.cancel();
			break;
		case 2:
			owner.editItem(this.item);
			owner.dialog.cancel();
			break;
		case 3:
			owner.deleteItem(this.item, this.callback, this.key);
			owner.dialog.cancel();
			break;
		case 4:
			owner.viewItemDetail(this.item);
			owner.dialog.cancel();
			break;
		default:
			break;
		}
	}
}
