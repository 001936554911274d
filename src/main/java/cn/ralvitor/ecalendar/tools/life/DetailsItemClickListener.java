package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.bean.Comment;

class DetailsItemClickListener implements android.widget.AdapterView.OnItemClickListener {


	DetailsItemClickListener(LifeDetailsActivity lifedetailsactivity) {
		activity = lifedetailsactivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows shift adapter positions, so taps on a header come out negative and are
		// ignored.
		position -= activity.listView.getHeaderViewsCount();
		if (position >= 0 && position < activity.comments.size()) {
			Comment comment = activity.comments.get(position);
			Intent intent = new Intent(activity.getApplicationContext(), LifePublishActivity.class);
			intent.putExtra("flag", 3);
			intent.putExtra("post_id", activity.postId);
			intent.putExtra("reply_to_comment_id", comment.id + "");
			intent.putExtra("reply_to_nick", comment.nick);
			if (activity.postDetail != null && !TextUtils.isEmpty(activity.postDetail.shareLink))
				intent.putExtra("share_link", activity.postDetail.shareLink);
			// Opens the reply composer for the tapped comment with request code 1000. The share
			// link is sent only when one exists.
			activity.startActivityForResult(intent, 1000);
		}
	}

	final LifeDetailsActivity activity;
}
