package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

/**
 * Dispatches menu picks by comparing the picked entry's text with string resources, so it works
 * for any subset or order the menu was built with.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final DetailsClickListener listener;

    MenuItemClickListener(DetailsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.equals(this.listener.activity.defaultHints[position], this.listener.activity.getString(R.string.life_jubao))) {
            this.listener.activity.reportPost();
        } else if (TextUtils.equals(this.listener.activity.defaultHints[position], this.listener.activity.getString(R.string.life_del))) {
            ConfirmDialog dialog = new ConfirmDialog(this.listener.activity);
            dialog.setMessage(R.string.delete_my_thread_notice);
            dialog.setPositiveButton(R.string.btn_delete, new DeleteConfirmListener(this));
            dialog.setNegativeButton(R.string.btn_cancel, null);
            dialog.show();
        } else if (TextUtils.equals(this.listener.activity.defaultHints[position], this.listener.activity.getString(R.string.life_share))) {
            // Share reuses the share-button branch of the main handler, which builds a fresh share
            // dialog.
            this.listener.onClick(this.listener.activity.shareLayout);
        } else if (TextUtils.equals(this.listener.activity.defaultHints[position], this.listener.activity.getString(R.string.life_save))) {
            this.listener.activity.saveAsEvent(0);
        }

    }
}
