package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.bean.LifeGroup;
import cn.ralvitor.ecalendar.common.StatisticsUtils;

import org.json.JSONObject;

/**
 * Opens the full list of one related-read group, then records a get_more event with the same c_m
 * JSON sent to that screen.
 */
class RelatedReadMoreClickListener implements android.view.View.OnClickListener {
	RelatedReadMoreClickListener(RelatedReadListBuilder relatedreadlistbuilder, String tid, LifeGroup lifegroup, int index,
			int commentCount, JSONObject jsonobject) {
		owner = relatedreadlistbuilder;
		this.tid = tid;
		group = lifegroup;
		this.index = index;
		// This holds the commentCount the builder passes in, whatever the name suggests.
		adItemId = commentCount;
		params = jsonobject;
	}

	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, LifeRelatedReadActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("mold_id", group.groupId);
		intent.putExtra("mold_name", group.groupName);
		intent.putExtra("index", index);
		intent.putExtra("ad_item_id", adItemId);
		// Appending "" turns the JSON into its string form. The builder always passes a non-null
		// object.
		intent.putExtra("c_m", params + "");
		owner.activity.startActivity(intent);
		StatisticsUtils.recordEvent("get_more", -1201, 12, 0, "", "", params + "");
	}

	final RelatedReadListBuilder owner;
	final String tid;
	final LifeGroup group;
	final int index;
	final int adItemId;
	final JSONObject params;
}
