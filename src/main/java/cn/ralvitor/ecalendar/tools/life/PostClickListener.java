package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class PostClickListener implements View.OnClickListener{
    final LifeBigPicCard host;

    PostClickListener(LifeBigPicCard card) {
        host = card;
    }

    @Override
    public void onClick(View view) {
        // The read event is logged before the card's item is handed to its action handler.
        UmengStats.feedInfiniteEvent(host.activity, "read", "postClick");
        host.adLayout.handleLifeClick(host.card);
    }
}
