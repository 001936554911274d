package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

class SDCardSkinLongClickListener
        implements android.widget.AdapterView.OnItemLongClickListener {

    final SDCardSkinActivity activity;

    SDCardSkinLongClickListener(SDCardSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int i, long id) {
        // Only downloaded skins other than the default one can be deleted
        if(((SkinItem)activity.skinItems.get(i)).status == cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus.NOT_DOWNLOAD)
            return false;
        if(((SkinItem)activity.skinItems.get(i)).isDefault)
            return false;
        ConfirmDialog confirmdialog = new ConfirmDialog(activity);
        confirmdialog.setTitleText(activity.getString(R.string.notice));
        // The message is the prompt text, then the skin name, then a full-width question mark.
        confirmdialog.setMessageText((new StringBuilder()).append(activity.getString(R.string.more_skin_4)).append(((SkinItem)activity.skinItems.get(i)).name).append(" ？").toString());
        // The delete listener gets the position, so skinItems must not change while the dialog is
        // open.
        confirmdialog.setPositiveButton(activity.getString(R.string.btn_ok), new SDCardSkinDeleteListener(this, i));
        confirmdialog.setNegativeButton(activity.getString(R.string.btn_cancel), null);
        confirmdialog.show();
        // Returning true consumes the long press. The early false returns let it through.
        return true;
    }
}
