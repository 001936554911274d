package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class SkinConfirmClickListener implements View.OnClickListener {

    final SkinItem item;
    final int position;
    final cn.ralvitor.ecalendar.settings.skin.SkinSettingFragment.SkinAdapter owner;

    SkinConfirmClickListener(cn.ralvitor.ecalendar.settings.skin.SkinSettingFragment.SkinAdapter owner, SkinItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Clicking the skin that is already selected does nothing. Otherwise a confirmation dialog
        // opens. getLoginToken must not return null.
        if(!owner.outer.settingsManager.getLoginToken().equals(item.dirPath)) {
            ConfirmDialog confirmdialog = new ConfirmDialog(owner.outer.getActivity());
            confirmdialog.setTitle(R.string.more_skin_18);
            // The OK listener reads the item again by position, not from the captured item.
            confirmdialog.setPositiveButton(R.string.more_skin_17, new SkinConfirmOkListener(this));
            confirmdialog.setNegativeButton(R.string.btn_cancel, null);
            confirmdialog.setMessage(R.string.use_widget_skin);
            confirmdialog.show();
        }
    }
}
