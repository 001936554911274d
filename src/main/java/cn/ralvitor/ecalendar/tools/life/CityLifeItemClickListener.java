package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.Comment;

class CityLifeItemClickListener implements AdapterView.OnItemClickListener {
    private final CityLifeDetailsActivity activity;

    CityLifeItemClickListener(CityLifeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // List positions include header views. Subtracting them maps clicks onto comments, so
        // header clicks give a negative index and are ignored.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index >= 0 && index < activity.comments.size()) {
            Comment comment = activity.comments.get(index);
            Intent intent = new Intent(activity.getApplicationContext(), LifePublishActivity.class);
            // Opens the publish screen as a reply to the clicked comment. The result returns under
            // request code 1000.
            intent.putExtra("flag", 3);
            intent.putExtra("post_id", activity.postId);
            intent.putExtra("reply_to_comment_id", comment.id + "");
            intent.putExtra("reply_to_nick", comment.nick);
            if (activity.lifePost != null && !TextUtils.isEmpty(activity.lifePost.shareLink)) {
                intent.putExtra("share_link", activity.lifePost.shareLink);
            }
            activity.startActivityForResult(intent, 1000);
        }
    }
}
