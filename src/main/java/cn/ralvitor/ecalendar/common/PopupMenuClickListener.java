package cn.ralvitor.ecalendar.common;

import android.view.View;

/**
 * Maps each row to an action code: share 0, delete 1, report 2. The menu is dismissed before the
 * listener runs. With a null listener, a tap only dismisses the menu.
 */
class PopupMenuClickListener implements View.OnClickListener {

	final ItemPopupMenu menu;

	PopupMenuClickListener(ItemPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		if (v == menu.reportView) {

			menu.dismissMenu();
			if (menu.listener != null) {
				menu.listener.onMenuAction(menu.position, 2);
			}
		} else if (v == menu.deleteView) {

			menu.dismissMenu();
			if (menu.listener != null) {
				menu.listener.onMenuAction(menu.position, 1);
			}
		} else if (v == menu.shareView) {

			menu.dismissMenu();
			if (menu.listener != null) {
				menu.listener.onMenuAction(menu.position, 0);
			}
		}
	}
}
