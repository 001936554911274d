package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;

class DetailsImageClickListener implements android.view.View.OnClickListener {
	DetailsImageClickListener(LifeDetailsActivity lifedetailsactivity) {
		activity = lifedetailsactivity;
	}

	public void onClick(View v) {
		try {
			// The tag is the index into postDetail.imageUrls as text. A missing or non-numeric tag
			// is caught and the click does nothing.
			int pos = Integer.valueOf(v.getTag().toString()).intValue();
			Intent intent = new Intent(activity, ImageViewer.class);
			intent.putExtra("pic_paths", activity.postDetail.imageUrls);
			intent.putExtra("position", pos);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final LifeDetailsActivity activity;
}
