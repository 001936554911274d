package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.tools.life.LifePublishActivity;

class ReplyClickListener implements View.OnClickListener {
    final HotCommentsView owner;

    ReplyClickListener(HotCommentsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row index set in refreshComments. If the list has shrunk since, the
        // bounds check drops the tap.
        int position = (int) v.getTag();
        if (position < 0 || position >= owner.comments.size()) {
            return;
        }
        Comment item = owner.comments.get(position);

        // Same reply request as the list tap: flag 3, string ids, request code 100.
        Intent intent = new Intent(owner.activity, LifePublishActivity.class);
        intent.putExtra("flag", 3);
        intent.putExtra("post_id", "" + owner.postId);
        intent.putExtra("reply_to_comment_id", "" + item.id);
        intent.putExtra("reply_to_nick", item.nick);
        owner.activity.startActivityForResult(intent, 100);
    }
}
