package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.settings.skin.SkinItem.SkinStatus;
import cn.ralvitor.ecalendar2.R;

class SkinLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final SkinSettingFragment fragment;
	SkinLongClickListener(final SkinSettingFragment skinSettingFragment) {
		fragment = skinSettingFragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only installed skins that are not built in can be deleted. Returning true consumes the
		// long press. false leaves it unhandled.
		if (fragment.skinGroup.skins.get(position).status != SkinStatus.NOT_DOWNLOAD && 
				!fragment.skinGroup.skins.get(position).isDefault) {
			ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());
			dialog.setTitle(ApplicationManager.appContext.getString(R.string.notice));
			dialog.setMessage(ApplicationManager.appContext.getString(R.string.more_skin_4) + fragment.skinGroup.skins.get(position).name + " ？");
			dialog.setPositiveButton(ApplicationManager.appContext.getString(R.string.btn_ok), new DeleteSkinListener(this, position));
			dialog.setNegativeButton(ApplicationManager.appContext.getString(R.string.btn_cancel), null);
			dialog.show();
			return true;
		}
		return false;
	}
	
}
