package cn.ralvitor.ecalendar.settings;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageLoader;

class BitmapLoadCallback implements ImageLoader.BitmapCallback {

	final AppsGamesDetailActivity activity;

	BitmapLoadCallback(AppsGamesDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		// A null bitmap is ignored. The url must be a key in urlIndexMap, or unboxing its index
		// throws.
		if (bitmap != null) {
			int index = activity.urlIndexMap.get(url).intValue();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// Keyed by image view, so a later load for the same view replaces the cached bitmap.
			activity.bitmapCache.put(activity.imageViews[index], bitmap);
			activity.imageViews[index].setImageBitmap(activity.bitmapCache
					.get(activity.imageViews[index]));
			// scale the width to keep the bitmap's aspect ratio
			int displayWidth = activity.imageWidth * bitmapWidth / bitmapHeight;
			AppUtils.log("AppsGamesDetailActivity", (new StringBuilder()).append(
					"bitmapWidth:").append(bitmapWidth).append(",bitmapHeight:")
					.append(bitmapHeight).append(",displayWidth:").append(displayWidth).toString());
			// Width displayWidth with height MATCH_PARENT (-1). For example, imageWidth 300 and a 480x800
			// bitmap give 300*480/800 = 180 px. Margins are 4 dp on each side.
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					displayWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutparams.leftMargin = AppUtils.dipToPx(activity
					.getApplicationContext(), 4F);
			layoutparams.rightMargin = AppUtils.dipToPx(activity
					.getApplicationContext(), 4F);
			activity.imageViews[index].setLayoutParams(layoutparams);
		}
	}
}
