/*
 * Builds and fills a weather card with up to ten life index rows, an extra tail-number row, an
 * entry to the city's community posts, and a closable banner ad. updateData is the entry point: it
 * stores the WeatherInfo, sets the community and extra rows, and then refreshes the index rows and
 * the ad. A single onClick serves every clickable child and branches on the tapped view, reading
 * the data and ad from the last updateData call, so that call must come before taps. Closing the
 * ad writes a CacheManager record that hides it for twelve hours.
 */
package cn.ralvitor.ecalendar.tools.weather;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.LifeIndex;
import cn.ralvitor.ecalendar.bean.LuckItem;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.CityLifeDetailsActivity;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.LifeDetailsActivity;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.util.HashMap;

public class WeatherIndexCard implements View.OnClickListener {

	private Context context;
	private View rootView;

	private WeatherInfo weatherData;

	// common
	private View lineView;
	private LinearLayout cityLifeLayout;
	private ETNetworkImageView iconImage;
	private TextView cityTitleView;
	private TextView peopleText;

	// index items
	private View[] itemViews = new View[10];
	/**
	 * Drawables are keyed by icon resource id, so rows sharing an icon, and repeated updates,
	 * reuse one loaded Drawable.
	 */
	private HashMap<Integer, Drawable> drawableCache = new HashMap<Integer, Drawable>();
	private LinearLayout limitLayout;
	private View extraItemView;
	private ImageView logoImage;
	private TextView titleText;
	private TextView contentText; // 限号
	private View dividerLine;
	/**
	 * Set by updateData when the index from getTodayLuckIndex lies inside luckItems; the extra
	 * row's click reads its actionType.
	 */
	private LuckItem currentItem;

	// ad
	ETADLayout centerAdLayout;
	private ETNetworkImageView centerAdImage;
	private ImageView closeAdButton;
	private WeatherIndexDialog indexDialog;
	/**
	 * The ad from the last updateData, possibly null; the click, close and exposure code check it
	 * before use.
	 */
	private AdDexBean currentAd;

	public WeatherIndexCard(Context context) {
		this.context = context;
		// Inflated without a parent; the caller attaches the view returned by getRootView.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_weather_zhishu_new, null);
		initViews();
	}

	public View getRootView() {
		return rootView;
	}

	private void initViews() {
		itemViews[0] = rootView.findViewById(R.id.layout_item0);
		itemViews[1] = rootView.findViewById(R.id.layout_item1);
		itemViews[2] = rootView.findViewById(R.id.layout_item2);
		itemViews[3] = rootView.findViewById(R.id.layout_item3);
		itemViews[4] = rootView.findViewById(R.id.layout_item4);
		itemViews[5] = rootView.findViewById(R.id.layout_item5);
		itemViews[6] = rootView.findViewById(R.id.layout_item6);
		itemViews[7] = rootView.findViewById(R.id.layout_item7);
		itemViews[8] = rootView.findViewById(R.id.layout_item8);
		itemViews[9] = rootView.findViewById(R.id.layout_item9);
		limitLayout = (LinearLayout) rootView.findViewById(R.id.ll_limit);
		extraItemView = rootView.findViewById(R.id.layout_item10);
		logoImage = (ImageView) extraItemView.findViewById(R.id.iv_logo);
		logoImage.setImageResource(R.drawable.icon_weather_xianhao);
		titleText = (TextView) extraItemView.findViewById(R.id.tv_title);
		contentText = (TextView) extraItemView.findViewById(R.id.tv_content);
		dividerLine = rootView.findViewById(R.id.horizontal_line6);
		extraItemView.setOnClickListener(this);

		lineView = rootView.findViewById(R.id.line);
		cityLifeLayout = (LinearLayout) rootView.findViewById(R.id.ll_city_life);
		cityLifeLayout.setOnClickListener(this);
		iconImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_icon);
		cityTitleView = (TextView) rootView.findViewById(R.id.tv_city_title);
		peopleText = (TextView) rootView.findViewById(R.id.tv_people);

		centerAdLayout = (ETADLayout) rootView.findViewById(R.id.et_center_ad);
		centerAdLayout.setOnClickListener(this);
		// Heights come from the screen width and are written into the existing params. On a 1080
		// px wide screen, the ad area is 1080 / 5 = 216 px and the banner is 1080 / 7 = 154 px
		// after integer division.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) centerAdLayout.getLayoutParams();
		params.height = AppConstants.screenWidth / 5;
		centerAdImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_center_ad);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) centerAdImage.getLayoutParams();
		params2.height = AppConstants.screenWidth / 7;
		closeAdButton = (ImageView) rootView.findViewById(R.id.iv_close_ad);
		closeAdButton.setOnClickListener(this);

		// One dialog is created here and reused for every index row that has no link.
		indexDialog = new WeatherIndexDialog(context);
	}

	public void updateData(WeatherInfo weatherInfo, AdDexBean adBean) {
		weatherData = weatherInfo;
		// The community entry appears only when the data has a non-empty postId; its text combines
		// the post count and city through the city_post_count format string.
		if (weatherData != null && !TextUtils.isEmpty(weatherData.postId)) {
			cityLifeLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			peopleText.setText(String.format(context.getString(R.string.city_post_count), weatherData.postCount,
					weatherData.city));
		} else {
			cityLifeLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		// luck item
		if (weatherData != null) {
			int luckItemIndex = weatherData.getTodayLuckIndex();
			// An index below 0, or not below luckItems.size(), hides the extra row and its divider
			// instead of reading the list.
			if (luckItemIndex > -1 && luckItemIndex < weatherData.luckItems.size()) {
				limitLayout.setVisibility(View.VISIBLE);
				dividerLine.setVisibility(View.VISIBLE);
				currentItem = weatherData.luckItems.get(luckItemIndex);
				titleText.setText(currentItem.title);
				// A comma-separated number shows its first two parts, so "1,6" becomes 尾号1和6.
				// Because split drops trailing empty strings, "1," yields one part and leaves the
				// previous text. A plain "3" becomes 尾号3.
				if (currentItem.number.contains(",")) {
					String[] sp = currentItem.number.split(",");
					if (sp.length >= 2) {
						contentText.setText("尾号" + sp[0] + "和" + sp[1]);
					}
				} else {
					contentText.setText("尾号" + currentItem.number);
				}
			} else {
				limitLayout.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
			}
		}
		// Index rows are refreshed before the ad; updateAd reads weatherData.key, so weatherData
		// is assigned before either call.
		updateIndexItems();
		updateAd(adBean);
	}

	/**
	 * With no close record, or a record older than twelve hours, the ad is shown; a newer record
	 * keeps the layout hidden.
	 */
	private void updateAd(AdDexBean adBean) {
		currentAd = adBean;
		if (adBean == null) {
			centerAdLayout.setVisibility(View.GONE);
		} else {
			Cursor cursor;
			// Close records are keyed by the weather key plus the ad id, so a close affects only
			// that pairing.
			cursor = CacheManager.getInstance(context).query(weatherData.key + adBean.id, "WeatherAd");
			if (cursor == null) {
				showAd(adBean);
			} else {
				if (cursor.moveToNext()) {
					// Column 3 is treated as the close time in milliseconds. Since 12 * 60 * 60 *
					// 1000 = 43,200,000, an ad closed at time T reappears once the clock passes T
					// + 43,200,000, and its record is deleted.
					long deletetime = cursor.getLong(3);
					if (System.currentTimeMillis() > deletetime + 12 * 60 * 60 * 1000) {
						showAd(adBean);
						CacheManager.getInstance(context).delete(weatherData.key + adBean.id, "WeatherAd");
					} else {
						centerAdLayout.setVisibility(View.GONE);
					}
				} else {
					showAd(adBean);
				}
				cursor.close();
			}
		}
	}

	/**
	 * Configures the ad layout and starts the banner load; AdImageLoadListener shows or hides the
	 * layout when the load finishes.
	 */
	private void showAd(AdDexBean adBean) {
		centerAdLayout.setAdInfo(adBean.id, 13, adBean.isAnchor);
		centerAdLayout.setExtraInfo("", "M.1", "");
		centerAdImage.loadImage(adBean.banner, R.drawable.blank, new AdImageLoadListener(this));
	}

	public void adjustAdPosition() {
		// The visible area starts below the status bar plus a 44 dp header; for example, a 24 px
		// status bar plus 132 px at 3x density gives 156 px. Nothing is reported without an ad.
		int headerHeight = AppUtils.getStatusBarHeight(context) + AppUtils.dipToPx(context, 44.0F);
		if (currentAd != null) {
			AdExposureUtil.trackExposure(centerAdLayout, headerHeight, AppConstants.screenHeight);
		}
	}

	/**
	 * Fills the first min(lifeIndexes.size(), 10) rows; if weatherData or its lifeIndexes is null,
	 * the whole card is hidden.
	 */
	private void updateIndexItems() {
		if (rootView != null && weatherData != null && weatherData.lifeIndexes != null) {
			rootView.setVisibility(View.VISIBLE);
			int indexCount = weatherData.lifeIndexes.size();
			for (int i = 0; i < indexCount && i < itemViews.length; i++) {
				LifeIndex lifeIndex = weatherData.lifeIndexes.get(i);
				View itemView = itemViews[i];
				// The holder in the row's tag caches the child views, so findViewById runs once
				// per row, and onClick recovers the row's list position from it.
				IndexItemHolder holder = (IndexItemHolder) itemView.getTag();
				if (holder == null) {
					holder = new IndexItemHolder();
					holder.logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
					holder.titleView = (TextView) itemView.findViewById(R.id.tv_title);
					holder.contentView = (TextView) itemView.findViewById(R.id.tv_content);
					itemView.setTag(holder);
				}
				int icon = getIndexIconRes(lifeIndex.name);
				Drawable drawable = drawableCache.get(icon);
				if (drawable == null) {
					drawable = context.getResources().getDrawable(icon);
					drawableCache.put(icon, drawable);
				}
				holder.position = i;
				holder.logoView.setImageDrawable(drawable);
				// The suffix 指数 is removed from the shown name; the dialog strips it from its
				// title the same way.
				holder.titleView.setText(lifeIndex.name.replace("指数", ""));
				holder.contentView.setText(lifeIndex.value);
				itemView.setOnClickListener(this);
			}
		} else {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Branches on the identity of the clicked view; any view not matched by the first four
	 * branches is treated as an index row and found through its tag.
	 */
	@Override
	public void onClick(View v) {
		if (v == cityLifeLayout) {
			Intent intent = new Intent(context, CityLifeDetailsActivity.class);
			intent.putExtra("weathersBean", weatherData.toJson());
			intent.putExtra("tid", weatherData.postId);
			context.startActivity(intent);
		} else if (v == extraItemView) {
			if (currentItem != null) {
				// For webview items with a clickUrl, AppUtils.handleUrlScheme is tried first, and
				// the web page opens only if it returns false. Post items open the post details by
				// postId, and other action types do nothing.
				if (currentItem.actionType.equals("webview")) {
					if (!TextUtils.isEmpty(currentItem.clickUrl)
							&& !AppUtils.handleUrlScheme(context, currentItem.clickUrl)) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("webTitle", currentItem.title);
						intent.putExtra("webUrl", currentItem.clickUrl);
						// A missing or non-numeric itemId throws here, so the extra is left out
						// while the page still opens.
						try {
							intent.putExtra("ad_item_id", Integer.parseInt(currentItem.itemId));
						} catch (Exception e) {
						}
						// NEW_TASK lets the start succeed when context is not an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				} else if (currentItem.actionType.equals("post")) {
					Intent intent = new Intent(context, LifeDetailsActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						intent.putExtra("ad_item_id", Integer.parseInt(currentItem.itemId));
					} catch (Exception e) {
					}
					intent.putExtra("tid", currentItem.postId);
					intent.putExtra("title", currentItem.title);
					context.startActivity(intent);
				}
			}
		} else if (v == centerAdLayout) {
			if (currentAd != null && !TextUtils.isEmpty(currentAd.clickUrl)) {
				if (!AppUtils.handleUrlScheme(context, currentAd.clickUrl)) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("webUrl", currentAd.clickUrl);
					intent.putExtra("webTitle", currentAd.title);
					intent.putExtra("md", 13);
					intent.putExtra("ad_item_id", currentAd.id);
					intent.putExtra("is_anchor", currentAd.isAnchor);
					context.startActivity(intent);
				}
				// The click event is recorded whenever the ad has a clickUrl, whether or not
				// handleUrlScheme took the URL.
				ADEventBean clickBean = new ADEventBean("click", System.currentTimeMillis(), currentAd.id, 13,
						currentAd.isAnchor);
				clickBean.tongji_type = 1;
				clickBean.tongji_url = "";
				PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir).addAdEventUGC(
						ApplicationManager.appContext, clickBean);
			}
		} else if (v == closeAdButton) {
			// The ad hides at once; the saved time is what updateAd compares against its
			// twelve-hour window.
			centerAdLayout.setVisibility(View.GONE);
			if (currentAd != null) {
				CacheManager.getInstance(context).save(weatherData.key + currentAd.id, "WeatherAd", System.currentTimeMillis());
			}
		} else {
			IndexItemHolder holder = (IndexItemHolder) v.getTag();
			// The position check stops a tap from reading past a list that shrank after the row
			// was filled. Rows without a link show the shared dialog; rows with a link open the
			// web page.
			if (holder != null && holder.position < weatherData.lifeIndexes.size()) {
				LifeIndex lifeIndex = weatherData.lifeIndexes.get(holder.position);
				if (TextUtils.isEmpty(lifeIndex.link)) {
					indexDialog.setIndexData(lifeIndex);
					indexDialog.show();
				} else {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("webTitle", lifeIndex.name);
					intent.putExtra("webUrl", lifeIndex.link);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

	private class IndexItemHolder {
		int position;
		ImageView logoView;
		TextView titleView;
		TextView contentView;
	}

	/**
	 * Tests the name against patterns in order, and the first match wins; for example, a name
	 * starting with 感冒 gets zs_ic_ganmao even if it also contains 钓鱼. Names hitting the two empty
	 * branches, and unmatched names, keep zs_ic_unknow.
	 */
	private int getIndexIconRes(String indexName) {
		int icon = R.drawable.zs_ic_unknow;
		if (indexName.startsWith("感冒")) {
			icon = R.drawable.zs_ic_ganmao;
		} else if (indexName.startsWith("紫外线")) {
			icon = R.drawable.zs_ic_ziwaixian;
		} else if (indexName.startsWith("穿衣")) {
			icon = R.drawable.zs_ic_chuanyi;
		} else if (indexName.startsWith("舒适")) {
			icon = R.drawable.zs_ic_shushi;
		} else if (indexName.startsWith("洗车")) {
			icon = R.drawable.zs_ic_xiche;
		} else if (indexName.startsWith("旅游")) {
			icon = R.drawable.zs_ic_lvyou;
		} else if (indexName.startsWith("运动")) {
			icon = R.drawable.zs_ic_yundong;
		} else if (indexName.startsWith("晨练")) {
			icon = R.drawable.zs_ic_chenlian;
		} else if (indexName.startsWith("购物") || indexName.startsWith("逛街")) {
			// no own icon, keeps the default
		} else if (indexName.startsWith("晾晒")) {
			icon = R.drawable.zs_ic_liangshai;
		} else if (indexName.startsWith("雨伞") || indexName.contains("伞") || indexName.startsWith("约会")
				|| indexName.contains("空气污染")) {
			// no own icon, keeps the default
		} else if (indexName.contains("钓鱼")) {
			icon = R.drawable.zs_ic_diaoyu;
		} else if (indexName.contains("化妆")) {
			icon = R.drawable.zs_ic_huazhuang;
		}
		return icon;
	}
}
