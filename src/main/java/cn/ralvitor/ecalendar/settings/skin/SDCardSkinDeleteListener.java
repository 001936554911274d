package cn.ralvitor.ecalendar.settings.skin;

import android.content.Intent;
import android.view.View;

class SDCardSkinDeleteListener
        implements android.view.View.OnClickListener {

    final int position;
    final SDCardSkinLongClickListener parent;

    SDCardSkinDeleteListener(SDCardSkinLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        parent.activity.removeSkin(((SkinItem)parent.activity.skinItems.get(position)).dirPath);
        // If the deleted skin was the applied one, the stored skin is reset to empty values and
        // listeners are notified.
        if(((SkinItem)parent.activity.skinItems.get(position)).dirPath.equals(parent.activity.settingManager.getLoginToken())) {
            parent.activity.settingManager.setSkinName("");
            parent.activity.settingManager.setLoginToken("");
            parent.activity.settingManager.setLoginToken("");
            Intent intent = new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE");
            parent.activity.sendBroadcast(intent);
        }
        // The item is removed only after its path has been used above.
        parent.activity.skinItems.remove(position);
        parent.activity.handler.sendEmptyMessage(8);
        // Sets the static needRefresh flag on DiySkinActivity.
        DiySkinActivity.needRefresh = true;
    }
}
