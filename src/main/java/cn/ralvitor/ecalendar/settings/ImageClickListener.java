package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.view.View;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.imageviewer.ImageViewer;

/**
 * Opens ImageViewer over all picture paths, starting at the clicked index. tempDir is passed as
 * the download directory.
 */
class ImageClickListener implements View.OnClickListener {

	final int position;
	final String picPaths[];
	final AppsGamesDetailActivity activity;

	ImageClickListener(AppsGamesDetailActivity appsgamesdetailactivity,
			String as[], int i) {
		super();
		activity = appsgamesdetailactivity;
		picPaths = as;
		position = i;
	}

	public void onClick(View view) {
		Intent intent = new Intent(activity, ImageViewer.class);
		intent.putExtra("pic_paths", picPaths);
		intent.putExtra("downloaderDir", AppConstants.tempDir);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}
}
