package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SkinConfirmOkListener implements View.OnClickListener {

    final SkinConfirmClickListener confirmParent;

    SkinConfirmOkListener(SkinConfirmClickListener skinconfirmclicklistener) {
        confirmParent = skinconfirmclicklistener;
    }

    @Override
    public void onClick(View view) {
        // The item is re-read from pageState.items by the stored position, so the list must not
        // change while the dialog is open.
        confirmParent.owner.outer.settingsManager.setSkinName(confirmParent.owner.outer.pageState.items.get(confirmParent.position).name);
        confirmParent.owner.outer.settingsManager.setSkinPath(confirmParent.owner.outer.pageState.items.get(confirmParent.position).path);
        confirmParent.owner.outer.installSkin(confirmParent.owner.outer.getActivity(), confirmParent.owner.outer.pageState.items.get(confirmParent.position).path, confirmParent.position);
    }
}
