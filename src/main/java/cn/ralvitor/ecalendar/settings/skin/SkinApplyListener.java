package cn.ralvitor.ecalendar.settings.skin;

import android.view.View;

class SkinApplyListener implements View.OnClickListener {

    final int position;
    final MarketDownloadListener parent;

    SkinApplyListener(MarketDownloadListener marketdownloadlistener, int i) {
        parent = marketdownloadlistener;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // Stores the name and path of the skin at position, then installs it. Position must still
        // index pageState.items when the click arrives.
        parent.owner.settingsManager.setSkinName(parent.owner.pageState.items.get(position).name);
        parent.owner.settingsManager.setSkinPath(parent.owner.pageState.items.get(position).path);
        parent.owner.installSkin(parent.owner.getActivity(), parent.owner.pageState.items.get(position).path, position);
    }
}
