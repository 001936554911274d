package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvitor.ecalendar.common.ClickThrottle;
import cn.ralvitor.ecalendar.tools.life.bean.LifePost;
import cn.ralvitor.ecalendar2.R;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final LifeTabPage owner;
		ListItemClickListener(LifeTabPage lifeTabPage) {
			owner = lifeTabPage;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rapid repeat taps are dropped.
			if (ClickThrottle.isRepeatedClick()) {
				return;
			}

			// Adapter positions count header rows. Subtracting them maps to items, and taps on
			// headers or past the end return.
			position -= owner.listView.getHeaderViewsCount();
			if (position < 0 || position >= owner.items.size()) {
				return;
			}
			Object item = owner.items.get(position);
			if (item instanceof LifePost) {
				LifePost post = (LifePost) item;
				// Forbidden posts neither report a click nor open.
				if(post.isForbidden) return; 
				((ETADLayout) view.findViewById(R.id.linear)).reportClick();
				// The detail screen gets the id as a string plus the post's raw JSON.
				Intent it = new Intent(owner.activity, LifeDetailsActivity.class);
				it.putExtra("tid", "" + post.id);
				it.putExtra("objstring", post.rawJson.toString());
				it.putExtra("isForbiden", post.isForbidden);
				owner.activity.startActivity(it);
			}
		}
	};
