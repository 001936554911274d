package cn.ralvitor.ecalendar.tools.pubnotice;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

class ItemClickListener implements View.OnClickListener {
    final NoticeListAdapter adapter;
    ItemClickListener(NoticeListAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        // The tag holds the adapter position set in getView.
        int position = (Integer) v.getTag();
        // A tag outside the current list is ignored, for example when setNotices has since shrunk
        // the list.
        if (position >= 0 && position < adapter.notices.size()) {
            PubNotice notice = (PubNotice) adapter.getItem(position);
            Intent detailIntent = new Intent(adapter.activity, PublicNoticeDetailActivity.class);
            detailIntent.putExtra("id", notice.id);
            // 24 is the same source value that the adapter passes to setAdInfo and that the click
            // event below uses, so the detail screen and the list report the same source.
            detailIntent.putExtra("md", 24);
            detailIntent.putExtra("ad_item_id", (int) notice.id);
            detailIntent.putExtra("pos", adapter.sourceIndex + "." + (position + 1));
            detailIntent.putExtra("args", adapter.trackArgs + "");
            detailIntent.putExtra("c_m", notice.contentModel + "");
            adapter.activity.startActivity(detailIntent);
            StatisticsUtils.addEventWithMark("click", (int) notice.id, 24, 0,
                    adapter.sourceIndex + "." + (position + 1), adapter.trackArgs + "", notice.contentModel + "");
        }
    }
}
