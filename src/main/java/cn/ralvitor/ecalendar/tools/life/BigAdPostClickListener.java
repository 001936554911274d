package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

/**
 * Records a postClick read event, then hands the ad to the layout's click handling.
 */
class BigAdPostClickListener implements View.OnClickListener {
    final BigAdCard card;

    BigAdPostClickListener(BigAdCard bigAdCard) {
        this.card = bigAdCard;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        UmengStats.feedInfiniteEvent(card.activity, "read", "postClick");
        card.layout.handleLifeClick(card.ad);
    }
}
