package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.settings.AppsAndGameActivity;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Header view for a life list. It shows the banners whose time window contains the current time,
 * the title of the current page and one indicator dot per banner.
 */
public class LifeHeadBanner {
	private Activity activity;
	private View headView;
	private ETBannerView banner;
	ETADLayout bannerLayout;

	TextView titleView;
	LinearLayout indicatorLayout;
	class BannerItem {
		int id = 0;
		String title = "";
		String imageUrl = "";
		String type = "";
		String postId = "";
		String actionUrl = "";
		int requireUserId = 0;
		int pathType = 0;
	};

	/**
	 * Rebuilt on every parseBanners call. Index i here matches image i given to the banner view
	 * and dot i in indicatorLayout.
	 */
	ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
	public View getHeadView() {
		return headView;
	}

	public LifeHeadBanner(Activity activity, PeacockManager peacockManager) {
		this.activity = activity;
		// Inflated without a parent, so the list layout params are set on it explicitly below.
		headView = LayoutInflater.from(this.activity.getApplicationContext())
				.inflate(R.layout.life_fragment_headview, null);
		bannerLayout = (ETADLayout) headView.findViewById(R.id.bannerlayout);
		titleView = (TextView) headView.findViewById(R.id.textView_title);
		indicatorLayout = (LinearLayout) headView
				.findViewById(R.id.apps_indicator);
		banner = (ETBannerView) headView.findViewById(R.id.apps_banner);
		// Height is a third of the screen width. For example, 1080 px wide gives a 360 px header.
		headView.setLayoutParams(new ListView.LayoutParams(
				ListView.LayoutParams.MATCH_PARENT, AppConstants.screenWidth/3));
		banner.setADLongTime(5000);
		BannerIndicatorListener listener = new BannerIndicatorListener(this);
		banner.setIndicatorListener(listener);
	}

	/**
	 * Replaces the banner list with the entries of a JSON array. Empty or null input leaves the
	 * list empty and does not touch the banner view, so it keeps its previous images. A parse
	 * error is logged, and entries added before the error remain.
	 */
	public void parseBanners(String json) {
		try {
			banners.clear();
			long nowTime = System.currentTimeMillis();
			if (!TextUtils.isEmpty(json)) {
				JSONArray array = new JSONArray(json);
				int len = array != null ? array.length() : 0;
				for (int i = 0; i < len; i++) {
					JSONObject obj = array.getJSONObject(i);
					long startTime = obj.optLong("startTime", 0);
					long stopTime = obj.optLong("stopTime", 0);
					// Both bounds are exclusive. A missing startTime or stopTime defaults to 0, so
					// an entry without a stopTime is never shown.
					if (startTime < nowTime && nowTime < stopTime) {
						BannerItem item = new BannerItem();
						item.id = obj.optInt("id", 0);
						item.title = obj.optString("title", "");
						item.imageUrl = obj.optString("banner", "");
						item.postId = obj.optString("postId", "");
						item.type = obj.optString("returnType", "");
						item.actionUrl = obj.optString("actionUrl", "");
						item.requireUserId = obj.optInt("", 0);
						item.pathType = obj.optInt("npath", 0);
						banners.add(item);
					}
				}

				int bsize = banners.size();
				// With no active entry the view is left as it was.
				if (bsize > 0) {
					String[] bimages = new String[bsize];
					for (int i = 0; i < bsize; i++) {
						BannerItem bot = banners.get(i);
						bimages[i] = bot.imageUrl;
					}
					showBanners(bimages);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasBanners() {
		return banners.size() > 0;
	}

	public void attachToList(ViewGroup viewpager, ListView list) {
		banner.setParentViews(viewpager, list);
	}

	public void stopBanner() {
		banner.stopAutoPlay();
	}

	public void startBanner() {
		banner.startAutoPlay();
	}

	/**
	 * The view starts on page 0, so the first banner's title and ad info are applied here. Dots
	 * are built only for two or more images, with the first one selected.
	 */
	private void showBanners(String[] images) {
		banner.setADContent(images);
		int size = images.length;

		if (size > 0) {
			if (TextUtils.isEmpty(banners.get(0).title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(banners.get(0).title);
			}
			bannerLayout.setAdInfo(banners.get(0).id, 7, 0);
			bannerLayout.setTongjiInfo("", 1, 1);
			trackAdExposure();
		}
		// Cleared first so the dot count always equals the current image count.
		indicatorLayout.removeAllViews();
		int padding = AppUtils.dipToPx(activity, 2.0F);

		if (size > 1) {
			for (int i = 0; i < size; i++) {
				ImageView img = new ImageView(activity);
				if (i == 0) {
					img.setImageResource(R.drawable.banner_point_g_sel);
				} else {
					img.setImageResource(R.drawable.banner_point_g_bg);
				}
				img.setPadding(padding, 0, padding, 0);
				indicatorLayout.addView(img);
			}
		}
	}

	/**
	 * "native" acts only for pathType 7. "post" needs a postId. "url" needs an actionUrl, which
	 * handleSpecialUrl may consume before the web view opens. Any other type does nothing.
	 */
	void onBannerClick(BannerItem b) {
		// Reported before dispatch, so a click counts even when nothing opens.
		bannerLayout.reportClick();
		if (b.type.equals("native")) {

			if (b.pathType == 7) {
				Intent it = new Intent(activity, AppsAndGameActivity.class);
				it.putExtra("title", b.title);
				activity.startActivity(it);
			}
		} else if (b.type.equals("post")) {
			if (!TextUtils.isEmpty(b.postId)) {
				Intent it = new Intent(activity, LifeDetailsActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("tid", b.postId);
				it.putExtra("title", b.title);
				activity.startActivity(it);
			}
		} else if (b.type.equals("url")) {
			if (TextUtils.isEmpty(b.actionUrl)) {
				return;
			}
			if (AppUtils.handleSpecialUrl(activity, b.actionUrl)) {
				return;
			}
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("requireUserid", b.requireUserId);
			intent.putExtra("webTitle", b.title);
			intent.putExtra("iconNetUrl", b.imageUrl);
			intent.putExtra("webUrl", b.actionUrl);
			intent.putExtra("md", 7);
			intent.putExtra("ad_item_id", b.id);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}

	public void trackAdExposure() {
		try {
			int topHeight = AppUtils.getStatusBarHeight(activity)
					+ AppUtils.getStatusBarHeight(activity) + AppUtils.dipToPx(activity, 48.0F);
			int height = AppConstants.screenHeight;
			AdExposureUtil.trackExposure(bannerLayout, topHeight, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
