package cn.ralvitor.ecalendar.tools.life;

import android.view.View;

import cn.ralvitor.ecalendar.tools.life.bean.NamedId;

/**
 * Each row button's view tag holds its position as text. Positions outside the list are ignored.
 */
class TagItemClickListener implements View.OnClickListener{
	final TagsManageActivity.TagsManageAdapter  adapter;
	TagItemClickListener(TagsManageActivity.TagsManageAdapter adapter){
		this.adapter=adapter;
	}
	@Override
	public void onClick(View v) {
		int position = Integer.valueOf(v.getTag().toString());
		if (position >= 0 && position < adapter.items.size()) {
			NamedId item = adapter.items.get(position);
			// Negative ids are special tags. Only id -1 marks the page changed and flips
			// subscribe-all: off when removed, on when added.
			if (item.id < 0) {
				if (adapter.subscribed) {
					if (item.id == -1) {
					    adapter.activity.changed = true;
						adapter.activity.userManager.setSubscribeAll(false);
					}
				} else {
					if (item.id == -1) {
					    adapter.activity.changed = true;
						adapter.activity.userManager.setSubscribeAll(true);
					}
				}
				adapter.activity.toggleSpecialTag(!adapter.subscribed, item);
			} else {
			    adapter.activity.changed = true;
				adapter.activity.toggleTag(!adapter.subscribed, item);
			}
		}
	}
	
}
