package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.NotifyMessage;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;

class CommentItemClickListener implements AdapterView.OnItemClickListener {

    final LifeCommentActivity activity;

    CommentItemClickListener(LifeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.comments directly.
        NotifyMessage currentMessage = activity.comments.get(position);
        // A reminderId of zero or less marks a post message, which opens the post by postId
        // (passed as the string extra "tid"). Otherwise the notice opens by reminderId.
        if (currentMessage.reminderId <= 0) {
            //跳转到帖子详情
            Intent intent2 = new Intent(activity.context, LifeDetailsActivity.class);
            intent2.putExtra("tid", currentMessage.postId + "");
            activity.startActivity(intent2);
        } else {
            //跳转到公告详情
            Intent intent2 = new Intent(activity.context, PublicNoticeDetailActivity.class);
            intent2.putExtra("id", currentMessage.reminderId);
            activity.startActivity(intent2);
        }
    }

}
