package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SkinUpdateConfirmListener implements View.OnClickListener {

    final SkinItemActionListener parent;
    final View view;

    SkinUpdateConfirmListener(SkinItemActionListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View view1) {
        // Uses the view captured when the dialog opened, not the dialog button passed to onClick.
        parent.owner.outer.startDownload(parent.item, parent.position, view);
    }
}
