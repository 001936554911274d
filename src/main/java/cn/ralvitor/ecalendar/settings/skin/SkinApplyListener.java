package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SkinApplyListener implements View.OnClickListener {

    final int position;
    final MarketDownloadListener parent;

    SkinApplyListener(MarketDownloadListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Stores the name and path of the skin at position, then installs it. Position must still
        // index skinGroup.skins when the click arrives.
        parent.owner.settingsManager.setSkinName(parent.owner.skinGroup.skins.get(position).name);
        parent.owner.settingsManager.setLoginToken(parent.owner.skinGroup.skins.get(position).dirPath);
        parent.owner.installSkin(parent.owner.getActivity(), parent.owner.skinGroup.skins.get(position).dirPath, position);
    }
}
