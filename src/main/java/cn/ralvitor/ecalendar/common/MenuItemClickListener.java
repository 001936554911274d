package cn.ralvitor.ecalendar.common;

import android.view.View;
import android.widget.AdapterView;

/**
 * Calls the caller's listener first and then closes the popup. The caller's listener must be
 * non-null, or the click throws before the dismiss.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final ListPopupMenu menu;

    MenuItemClickListener(ListPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        menu.externalClickListener.onItemClick(adapterView, view, i, l);
        menu.popupWindow.dismiss();
    }
}
