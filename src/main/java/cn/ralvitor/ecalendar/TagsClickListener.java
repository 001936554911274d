package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.life.TagsManageActivity;

class TagsClickListener implements View.OnClickListener {
    final LifeDayListView owner;

    TagsClickListener(LifeDayListView listView) {
        owner = listView;
    }

    @Override
    public void onClick(View view) {
        // Set before opening the tag screen so the dismiss listener treats this as a confirm and
        // does not log popCancel.
        owner.isRefreshing = true;
        UmengStats.feedInfiniteEvent(owner.mActivity, "tag", "popConfirm");
        Intent intent = new Intent(owner.mActivity, TagsManageActivity.class);
        owner.mActivity.startActivity(intent);
    }
}
