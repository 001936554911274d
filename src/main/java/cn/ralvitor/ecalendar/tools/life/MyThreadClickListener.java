package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.bean.Comment;

/**
 * Opens the thread list of a comment's author. The clicked view's tag must be an Integer holding
 * the item's position.
 */
class MyThreadClickListener implements View.OnClickListener {
	final CommentAdapter owner;

	MyThreadClickListener(CommentAdapter adapter) {
		owner = adapter;
	}

	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// A tag left over after rows were removed can fall outside the list, so it is ignored.
		if (position >= 0 && position < owner.items.size()) {
			Comment comment = owner.items.get(position);
			if (!TextUtils.isEmpty(comment.userKey)) {
				Intent intent = new Intent(owner.activity, cn.ralvitor.ecalendar.tools.life.LifeMyThreadActivity.class);
				// The author's key is passed only when own is 0. Otherwise the activity starts
				// without a userKey extra.
				if (comment.own == 0)
					intent.putExtra("userKey", comment.userKey);
				owner.activity.startActivity(intent);
			}
		}
	}
}
