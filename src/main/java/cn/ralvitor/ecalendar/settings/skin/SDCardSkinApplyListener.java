package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class SDCardSkinApplyListener
        implements android.view.View.OnClickListener {

    final SkinItem item;
    final int position;
    final cn.ralvitor.ecalendar.settings.skin.SDCardSkinActivity.SkinListAdapter owner;

    SDCardSkinApplyListener(cn.ralvitor.ecalendar.settings.skin.SDCardSkinActivity.SkinListAdapter owner, SkinItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicking the skin that is already selected does nothing. getLoginToken must not return
        // null.
        if(!owner.outer.settingManager.getLoginToken().equals(item.dirPath)) {
            ConfirmDialog confirmdialog = new ConfirmDialog(owner.outer);
            confirmdialog.setTitle(R.string.more_skin_18);
            // OK is handled by SDCardSkinApplyOkListener, which receives this listener with its item and
            // position.
            confirmdialog.setPositiveButton(R.string.more_skin_17, new SDCardSkinApplyOkListener(this));
            confirmdialog.setNegativeButton(R.string.btn_cancel, null);
            confirmdialog.setMessage(R.string.use_widget_skin);
            confirmdialog.show();
        }
    }
}
