package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.LifeDayListView;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar2.R;

/**
 * Card with one thumbnail and a title. It shows either a plain life item or a "gdt" ad; the ad
 * content arrives later through onAdLoaded.
 */
public class OnePictureCard extends LifeBaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {

	private View contentView;
	ETADLayout adLayout;
	private TextView titleView;
	private ETNetworkImageView pictureView;
	private TextView typeView;

	private TextView countView;
	LifeCard item;
	private RelativeLayout deleteLayout;
	private int style;// 0表示生活页，1表示时间线，2表示天气
	private int pictureWidth;

	private View rootView;
	ConfirmDialog downloadDialog;
	private AdManager adManager;
	private GradientDrawable transparentBackground;
	private GradientDrawable whiteBackground;
	private GradientDrawable strokeBackground;

	public OnePictureCard(Activity context) {
		this(context, 0);
	}

	/**
	 * Only styles 0, 1 and 2 inflate a layout. initViews needs rootView to be set. Each style
	 * reserves a different horizontal inset (40, 56 or 60 dp), and the picture gets a third of the
	 * remaining width.
	 */
	public OnePictureCard(Activity context, int style) {
		super(context);
		this.style = style;
		if (style == 0) {
			rootView = inflater.inflate(R.layout.life_one_picture_card, null);
			// Example: a 1080 px screen at density 3 gives (1080 - 120) / 3 = 320 px.
			pictureWidth = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 40)) / 3;
		} else if (style == 1) {
			rootView = inflater.inflate(R.layout.life_timeline_one_picture, null);
			pictureWidth = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 56)) / 3;
		} else if (style == 2) {
			rootView = inflater.inflate(R.layout.weather_one_picture, null);
			pictureWidth = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 60)) / 3;
		}
		initViews();
	}

	private void initViews() {

		transparentBackground = new GradientDrawable();
		transparentBackground.setCornerRadius(AppUtils.dpToPx(activity, 2));
		transparentBackground.setColor(Color.TRANSPARENT);

		whiteBackground = new GradientDrawable();
		whiteBackground.setCornerRadius(AppUtils.dpToPx(activity, 2));
		whiteBackground.setColor(Color.WHITE);

		strokeBackground = new GradientDrawable();
		strokeBackground.setCornerRadius(AppUtils.dpToPx(activity, 2));
		strokeBackground.setStroke(1, activity.getResources().getColor(R.color.color_bcccf3));
		strokeBackground.setColor(Color.WHITE);

		adLayout = (ETADLayout) rootView.findViewById(R.id.layout);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		pictureView = (ETNetworkImageView) rootView.findViewById(R.id.imageView);
		typeView = (TextView) rootView.findViewById(R.id.tv_type);
		countView = (TextView) rootView.findViewById(R.id.tv_count);
		deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);

		adLayout.setOnClickListener(this);
		adLayout.setOnDestroyListener(this);
		deleteLayout.setOnClickListener(this);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
		params.width = pictureWidth;
		// Height is 10/16 of the width, truncated by integer division. Example: 320 px wide gives
		// 200 px high.
		params.height = pictureWidth * 10 / 16;
	}

	public void setAdTracking(String adType, String id, String part) {
		adLayout.setExtraInfo(adType, id, part);
	}

	public void setAdPosition(int action_id, String position) {
		adLayout.setCardInfo(action_id, position);
	}

	public void setTongjiEnabled(boolean enabled) {
		adLayout.setIsNeedTongji(enabled);
	}

	public void bindItem(LifeCard item, int type, int position) {
		// The strokes are reapplied on every bind, so the badges follow the current
		// themeColorPrimary.
		transparentBackground.setStroke(1, activity.getResources().getColor(R.color.white_40));
		whiteBackground.setStroke(1, AppConstants.themeColorPrimary);
		contentView = adLayout;
		this.type = type;
		// Rebinding the same gdt card, by reference, only requests the ad again. The views set by
		// the earlier bind stay as they are.
		if (this.item == item && item.actionType.equals("gdt")) {
			if (adManager == null)
				adManager = AdManager.getInstance(activity);
			// The loaded ad comes back through onAdLoaded, which stores it and calls bindAdItem.
			adManager.requestAd(this.item.item, this, item.gdtSdk, item.sdkTypes);
		} else {
			this.item = item;
			adLayout.setAdInfo(item.itemId, position, item.isAnchor);
			adLayout.setThirdStats(item.thirdStatsView, item.thirdStatsClick);
			// INVISIBLE rather than GONE keeps the delete area's space, so the layout does not
			// shift.
			deleteLayout.setVisibility(this.item.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
			if (item.actionType.equals("gdt")) {
				if (adManager == null)
					adManager = AdManager.getInstance(activity);
				adManager.requestAd(this.item.item, this, item.gdtSdk, item.sdkTypes);
			} else {
				contentView.setVisibility(View.VISIBLE);
				if (item.isDownload == 1) {
					typeView.setVisibility(View.VISIBLE);
					typeView.setText(activity.getString(R.string.app_download));

					if (style == 0) {
						typeView.setTextColor(AppConstants.themeColorPrimary);
						typeView.setBackgroundDrawable(whiteBackground);
					} else if (style == 1) {
						typeView.setTextColor(activity.getResources().getColor(R.color.color_bcccf3));
						typeView.setBackgroundDrawable(strokeBackground);
					} else if (style == 2) {
						typeView.setTextColor(activity.getResources().getColor(R.color.white_40));
						typeView.setBackgroundDrawable(transparentBackground);
					}
				} else {
					typeView.setVisibility(View.GONE);
				}
				titleView.setText(item.title);
				// A null or empty list hides the picture but keeps its space.
				if (item.imageUrls != null && item.imageUrls.size() > 0) {
					pictureView.setVisibility(View.VISIBLE);
					pictureView.loadImage(item.imageUrls.get(0), -1);
				} else {
					pictureView.setVisibility(View.INVISIBLE);
				}
			}

			// A subtitle takes priority over the view count. The count is shown only when it is
			// positive.
			if (!TextUtils.isEmpty(item.subTitle)) {
				countView.setVisibility(View.VISIBLE);
				countView.setText(item.subTitle);
			} else if (item.showNum > 0) {
				countView.setVisibility(View.VISIBLE);
				countView.setText(String.format(activity.getString(R.string.str_tag_see_num),
						AppUtils.formatCount(item.showNum)));
			} else {
				countView.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Needs adManager, which bindItem sets before any request. A null loaded ad hides the content.
	 * Exceptions are printed and swallowed, so one bad ad does not break the list.
	 */
	private void bindAdItem() {
		try {
			if (item.item != null) {
				adManager.showAd(item.item, adLayout, LifeDayListView.listTopOffset,
						LifeDayListView.listBottomOffset);
				contentView.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(item.item.getSubtitle())) {
					titleView.setText(item.item.getTitle());
				} else {
					titleView.setText(item.item.getSubtitle());
				}
				pictureView.setVisibility(View.VISIBLE);
				pictureView.loadImage(item.item.getTag(), -1);

				// For ads, isExpired decides the download badge in the same way isDownload does
				// for plain items.
				if (item.item.isExpired()) {
					typeView.setVisibility(View.VISIBLE);
					typeView.setText(activity.getString(R.string.app_download));
					if (style == 0) {
						typeView.setTextColor(AppConstants.themeColorPrimary);
						typeView.setBackgroundDrawable(whiteBackground);
					} else if (style == 1) {
						typeView.setTextColor(activity.getResources().getColor(R.color.color_bcccf3));
						typeView.setBackgroundDrawable(strokeBackground);
					} else if (style == 2) {
						typeView.setTextColor(activity.getResources().getColor(R.color.white_40));
						typeView.setBackgroundDrawable(transparentBackground);
					}
				} else {
					typeView.setVisibility(View.GONE);
				}
			} else {
				contentView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// A gdt card does nothing on click until an ad has loaded.
		if (v == adLayout) {
			if (item.actionType.equals("gdt")) {
				if (adManager != null && item.item != null)
					adManager.renderAd(item.item, adLayout);
			} else {
				if (item.isDownload == 1) {
					// Downloads start straight away only on WIFI. On other networks a dialog asks
					// first, and its confirm button records the same stat.
					if (AppUtils.getNetworkType(activity).equals("WIFI")) {
						UmengStats.feedInfiniteEvent(activity, "read", "postClick");
						adLayout.handleLifeClick(item);
					} else {
						showDownloadDialog();
					}
				} else {
					UmengStats.feedInfiniteEvent(activity, "read", "postClick");
					adLayout.handleLifeClick(item);
				}
			}

		} else if (v == deleteLayout) {
			postClickEvent(item.itemId);
		}
	}

	private void showDownloadDialog() {
		// The dialog is built once and reused on later clicks.
		if (downloadDialog == null) {
			downloadDialog = new ConfirmDialog(activity);
			downloadDialog.setTitle(R.string.notice2);
			downloadDialog.setMessage(R.string.str_downlod_dialog_msg);
			downloadDialog.setPositiveButton(activity.getString(R.string.str_downlod), new ConfirmDownloadListener(this));
			downloadDialog.setNegativeButton(activity.getString(R.string.btn_cancel), new CancelDownloadListener(this));

		}
		downloadDialog.show();
	}

	public View getView() {
		return rootView;
	}

	@Override
	public void onAdLoaded(String actionType, String sdkTypes, LifeItem item) {
		// Ad results that arrive before any item is bound are dropped.
		if (this.item != null) {
			this.item.item = item;
			this.item.gdtSdk = actionType;
			this.item.sdkTypes = sdkTypes;
			bindAdItem();
		}
	}

	@Override
	public void onUpdate() {
		if (adManager != null) {
			adManager.removeCallbackFromAll(this);
		}
	}
}
