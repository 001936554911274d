package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Confirm button of the download dialog. It logs the click event, then opens the bound card.
 */
class BigPicDownloadClick implements View.OnClickListener {
    private final LifeBigPicStyleCard owner;

    BigPicDownloadClick(LifeBigPicStyleCard card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        UmengStats.feedInfiniteEvent(owner.activity, "read", "postClick");
        owner.adLayout.handleLifeClick(owner.card);
    }
}
