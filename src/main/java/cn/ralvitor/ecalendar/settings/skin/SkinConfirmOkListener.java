package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SkinConfirmOkListener implements View.OnClickListener {

    final SkinConfirmClickListener confirmParent;

    SkinConfirmOkListener(SkinConfirmClickListener confirmParent) {
        this.confirmParent = confirmParent;
    }

    @Override
    public void onClick(View view) {
        // The item is re-read from skinGroup.skins by the stored position, so the list must not
        // change while the dialog is open.
        confirmParent.owner.outer.settingsManager.setSkinName(confirmParent.owner.outer.skinGroup.skins.get(confirmParent.position).name);
        confirmParent.owner.outer.settingsManager.setLoginToken(confirmParent.owner.outer.skinGroup.skins.get(confirmParent.position).dirPath);
        confirmParent.owner.outer.installSkin(confirmParent.owner.outer.getActivity(), confirmParent.owner.outer.skinGroup.skins.get(confirmParent.position).dirPath, confirmParent.position);
    }
}
