package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;

class ReplyItemClickListener implements AdapterView.OnItemClickListener {
    final PublicNoticeDetailActivity activity;

    ReplyItemClickListener(PublicNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so they are subtracted to index allComments. Taps on
        // headers or footers fall outside the range and are ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.allComments.size()) {
            return;
        }
        Comment item = activity.allComments.get(index);

        Intent intent = new Intent(activity.activity, LifePublishActivity.class);
        // Opens the publish screen as a reply (flag 3) to the tapped comment. Ids are sent as
        // strings, and the result returns under request code 100.
        intent.putExtra("flag", 3);
        intent.putExtra("post_id", "" + activity.notice.postId);
        intent.putExtra("reply_to_comment_id", "" + item.id);
        intent.putExtra("reply_to_nick", item.nick);
        activity.startActivityForResult(intent, 100);
    }
}
