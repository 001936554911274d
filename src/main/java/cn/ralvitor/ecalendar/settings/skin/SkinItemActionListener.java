package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class SkinItemActionListener implements View.OnClickListener {

    final SkinItem item;
    final int position;
    final cn.ralvitor.ecalendar.settings.skin.SkinSettingFragment.SkinAdapter owner;

    SkinItemActionListener(cn.ralvitor.ecalendar.settings.skin.SkinSettingFragment.SkinAdapter owner, SkinItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A skin flagged UPDATE is deleted and downloaded again without asking. Any other state
        // asks for confirmation before downloading.
        if(item.status == cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus.UPDATE) {
            owner.outer.deleteSkinFiles(item.dirPath, true);
            owner.outer.startDownload(item, position, view);
        } else {
            ConfirmDialog confirmdialog = new ConfirmDialog(owner.outer.getActivity());
            confirmdialog.setTitle(R.string.more_skin_2);
            confirmdialog.setMessage(R.string.more_skin_3);
            // The clicked view is handed to the dialog listener so that startDownload gets the
            // list item's view.
            confirmdialog.setPositiveButton(R.string.more_skin_7, new SkinUpdateConfirmListener(this, view));
            confirmdialog.setNegativeButton(R.string.btn_cancel, null);
            confirmdialog.show();
        }
    }
}
