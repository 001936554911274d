package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Confirm button of the download dialog. It logs the same event as a direct click, then opens the
 * bound card.
 */
class LeftCardDownloadClick implements View.OnClickListener {
    private final LifeBigPicLeftCard owner;

    LeftCardDownloadClick(LifeBigPicLeftCard card) {
        this.owner = card;
    }

    @Override
    public void onClick(View v) {
        UmengStats.feedInfiniteEvent(owner.activity, "read", "postClick");
        owner.adLayout.handleLifeClick(owner.card);
    }
}
