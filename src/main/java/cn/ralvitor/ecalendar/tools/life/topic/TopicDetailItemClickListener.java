package cn.ralvitor.ecalendar.tools.life.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar2.R;

class TopicDetailItemClickListener implements AdapterView.OnItemClickListener {
	final TopicDetailActivity activity;

	TopicDetailItemClickListener(TopicDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When hideAddPost is set by TopicDetailCallback, row clicks are ignored entirely.
		if (activity.hideAddPost)
			return;
		position = position - activity.postListView.getHeaderViewsCount();
		// Header and footer rows fall outside this range, so taps on them do nothing.
		if (position < 0 || position >= activity.posts.size()) {
			return;
		}
		Object item = activity.posts.get(position);
		if (item instanceof LifePost) {
			LifePost post = (LifePost) item;
			if (post.isForbidden) {
				return;
			}
			ETADLayout linearLayout = (ETADLayout) view.findViewById(R.id.linear);
			// The click is recorded on the row's ad layout before the detail screen opens.
			linearLayout.reportClick();
			Intent intent = new Intent(activity, LifeDetailsActivity.class);
			intent.putExtra("tid", post.id + "");
			intent.putExtra("objstring", post.rawJson == null ? "" : post.rawJson.toString());
			intent.putExtra("isForbiden", post.isForbidden);
			activity.startActivity(intent);
		}

	}
}
