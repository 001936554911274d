package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.Comment;

class DetailsMyThreadClickListener implements View.OnClickListener {
final LifeDetailsActivity activity;
DetailsMyThreadClickListener(LifeDetailsActivity activity) {
	this.activity = activity;
}
	@Override
	public void onClick(View v) {
		// The view's tag must be an Integer. A tag outside the comment list is ignored.
		int index = (Integer)v.getTag();
		if (index < 0 || index >= activity.comments.size()) {
			return;
		}
		Comment comment = activity.comments.get(index);
		// Comments without a userKey do not open anything.
		if (TextUtils.isEmpty(comment.userKey))
			return;
		Intent intent = new Intent(activity,
				LifeMyThreadActivity.class);
		// userKey is passed only when own is 0. For the user's own comments the screen opens
		// without it.
		if (comment.own == 0) {
			intent.putExtra("userKey", comment.userKey);
		}
		activity.startActivity(intent);
	}
}
