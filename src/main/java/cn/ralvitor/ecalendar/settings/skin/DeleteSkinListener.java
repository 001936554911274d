package cn.ralvitor.ecalendar.settings.skin;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus;

class DeleteSkinListener implements View.OnClickListener {

	final SkinLongClickListener outer;
	final int position;

	DeleteSkinListener(final SkinLongClickListener skinLongClickListener, final int position) {
		outer = skinLongClickListener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// While another operation runs, message 9 is sent and nothing is deleted.
		if (outer.fragment.isOperating) {
			outer.fragment.handler.sendEmptyMessage(9);
		} else {
			outer.fragment.deleteSkinFiles(outer.fragment.skinGroup.skins.get(position).dirPath, false);
			// Deleting the skin in use clears the stored selection and broadcasts a skin change.
			if(outer.fragment.skinGroup.skins.get(position).dirPath.equals(outer.fragment.settingsManager.getLoginToken())){
				outer.fragment.settingsManager.setLastImage("");
				outer.fragment.settingsManager.setBackgroundPath("");
				outer.fragment.settingsManager.setLoginToken("");
				Intent intent = new Intent("cn.ralvitor.ecalendar_CN_ETOUCH_ECALENDAR_WIDGET_SKIN_CHANGE");
				outer.fragment.getActivity().sendBroadcast(intent);
			}
			// A local list has no server entry to fall back to, so the row goes. The network list
			// keeps the row as not downloaded. position must still index skinGroup.skins.
			if (outer.fragment.localLoaded) {
				// 本地模式下，直接删除
				outer.fragment.skinGroup.skins.remove(position);
			} else {
				// 网络模式下，本处则设置状态为:未下载
				outer.fragment.skinGroup.skins.get(position).status = SkinStatus.NOT_DOWNLOAD;
			}
			outer.fragment.handler.sendEmptyMessage(8);
		}
	}
}
