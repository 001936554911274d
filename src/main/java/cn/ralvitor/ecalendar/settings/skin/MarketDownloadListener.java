package cn.ralvitor.ecalendar.settings.skin;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar2.R;

import suishen.mobi.market.download.DownloadMarketService;

/**
 * Receives market download results for SkinSettingFragment. The second argument carries the list
 * index of the downloaded item as decimal text.
 */
class MarketDownloadListener implements DownloadMarketService.DownloadListener {
    final SkinSettingFragment owner;

    MarketDownloadListener(SkinSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished(String id, String positionText, String extra) {
        // Skips the update when the fragment has been detached or no index came back. Text that is
        // not numeric throws from parseInt.
        if (owner.getActivity() != null && !TextUtils.isEmpty(positionText)) {
            int i = Integer.parseInt(positionText);
            SkinItem item = owner.skinGroup.skins.get(i);
            item.status = SkinItem.SkinStatus.DOWNLOADED;
            // If the new skin is not the current background, the user is asked before it is
            // applied. If it already is, it is reinstalled right away.
            if (!owner.settingsManager.getBackgroundPath().equals(item.dirPath)) {
                ConfirmDialog dialog = new ConfirmDialog(owner.getActivity());
                dialog.setTitle(R.string.more_skin_18);
                dialog.setPositiveButton(R.string.more_skin_17, new SkinApplyListener(this, i));
                dialog.setNegativeButton(R.string.btn_cancel, null);
                dialog.setMessage(R.string.use_widget_skin);
                dialog.show();
            } else {
                owner.settingsManager.setLastImage(owner.skinGroup.skins.get(i).name);
                owner.settingsManager.setBackgroundPath(owner.skinGroup.skins.get(i).dirPath);
                owner.installSkin(owner.getActivity(), owner.skinGroup.skins.get(i).dirPath, i);
            }
            // The owner's handler receives message 8 in both branches after the item is marked
            // downloaded.
            owner.handler.sendEmptyMessage(8);
        }
    }

    /**
     * A failed download does nothing, and the item keeps its previous status.
     */
    @Override
    public void onDownloadFailed(String id, String positionText, String extra) {
    }
}
