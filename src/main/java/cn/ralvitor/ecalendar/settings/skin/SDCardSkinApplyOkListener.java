package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SDCardSkinApplyOkListener implements View.OnClickListener {

	final SDCardSkinApplyListener parent;

	SDCardSkinApplyOkListener(final SDCardSkinApplyListener sdCardSkinApplyListener) {
		parent = sdCardSkinApplyListener;
	}

	@Override
	public void onClick(View v) {
		SDCardSkinActivity widgetSkinActivity = parent.owner.outer;
		// The chosen skin's name and directory are stored before applyTheme runs. DiySkinActivity
		// is flagged only after that.
		widgetSkinActivity.settingManager.setLastImage(parent.item.name);
		widgetSkinActivity.settingManager.setBackgroundPath(parent.item.dirPath);
		widgetSkinActivity.downloadSkin(parent.item.dirPath, parent.position);
		DiySkinActivity.needRefresh = true;
	}
}
