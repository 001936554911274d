package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

/**
 * Opens the notice detail for one topic tile, using the tile's position tag and the card's
 * statParams.
 */
class TopicItemClickListener implements View.OnClickListener {
    final PubNotice item;
    final String pos;
    final TopicView topicView;

    TopicItemClickListener(TopicView topicView, PubNotice item, String pos) {
        this.topicView = topicView;
        this.item = item;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.topicView.activity, PublicNoticeDetailActivity.class);
        intent.putExtra("id", this.item.id);
        intent.putExtra("md", 24);
        intent.putExtra("ad_item_id", (int) this.item.id);
        intent.putExtra("c_m", this.item.contentModel + "");
        intent.putExtra("pos", this.pos);
        intent.putExtra("args", this.topicView.statParams + "");
        this.topicView.activity.startActivity(intent);
        // The click is logged after startActivity, whereas the row and banner listeners log before
        // navigating.
        StatisticsUtils.onEventWithContent("click", (int) this.item.id, 24, 0, this.pos, this.topicView.statParams + "", this.item.contentModel + "");
    }
}
