package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Positive button of the download dialog, shown when not on "WIFI". It records the click and opens
 * the item anyway.
 */
class ShowDownloadOkListener implements View.OnClickListener {
    final BigAdStyle2Item card;

    ShowDownloadOkListener(BigAdStyle2Item bigAdStyle2Item) {
        this.card = bigAdStyle2Item;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        UmengStats.feedInfiniteEvent(card.activity, "read", "postClick");
        card.layout.handleLifeClick(card.item);
    }
}
