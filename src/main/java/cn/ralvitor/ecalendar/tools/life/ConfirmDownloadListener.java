package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Confirm button of the download dialog. It records the same click stat as a direct click, then
 * opens the item.
 */
class ConfirmDownloadListener implements View.OnClickListener {
    final OnePictureCard card;

    ConfirmDownloadListener(OnePictureCard opc) {
        card = opc;
    }

    @Override
    public void onClick(View v) {
        UmengStats.feedInfiniteEvent(card.activity, "read", "postClick");
        card.adLayout.handleLifeClick(card.item);
    }
}
