package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

/**
 * Opens the notice detail for one row, after logging the click with the row's position tag and the
 * topic tracking params.
 */
class NoticeItemClickListener implements View.OnClickListener {
    final PubNotice item;
    final String pos;
    final NoticeListView listView;

    NoticeItemClickListener(NoticeListView noticeListView, PubNotice item, String pos) {
        this.listView = noticeListView;
        this.item = item;
        this.pos = pos;
    }

    @Override
    public void onClick(View v) {
        // trackParams is read at click time, so it holds the values from the view's latest
        // refresh.
        StatisticsUtils.onEventWithContent("click", (int) this.item.id, 24, 0, this.pos, this.listView.trackParams + "", this.item.contentModel + "");
        Intent intent = new Intent(this.listView.activity, PublicNoticeDetailActivity.class);
        intent.putExtra("id", this.item.id);
        intent.putExtra("md", 24);
        intent.putExtra("ad_item_id", (int) this.item.id);
        intent.putExtra("c_m", this.item.contentModel + "");
        intent.putExtra("pos", this.pos);
        intent.putExtra("args", this.listView.trackParams + "");
        this.listView.activity.startActivity(intent);
    }
}
