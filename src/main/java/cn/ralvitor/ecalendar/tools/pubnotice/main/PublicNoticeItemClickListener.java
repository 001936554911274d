package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

class PublicNoticeItemClickListener implements View.OnClickListener {
    final PublicNoticeFragment.NoticeAdapter adapter;

    PublicNoticeItemClickListener(PublicNoticeFragment.NoticeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the adapter position set in getView, so the list's header row does not
        // shift it.
        int pos = (Integer) view.getTag();
        int subCount = this.adapter.data.subscribed.size();
        String topicPos;
        // Same position string as getView, so click and exposure tracking agree; e.g. with 2
        // subscribed, tag 3 gives -5.2.1.
        if (pos > subCount) {
            topicPos = "-5.2." + (pos - subCount);
        } else {
            topicPos = "-5.1." + (pos + 1);
        }
        PubNotice item = (PubNotice) this.adapter.getItem(pos);
        Intent intent = new Intent(this.adapter.fragment.activity, PublicNoticeDetailActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("md", 24);
        intent.putExtra("ad_item_id", (int) item.id);
        intent.putExtra("pos", topicPos);
        intent.putExtra("c_m", item.contentModel + "");
        this.adapter.fragment.activity.startActivity(intent);
        StatisticsUtils.trackEvent("click", (int) item.id, 24, 0, topicPos, "", item.contentModel + "");
    }
}
