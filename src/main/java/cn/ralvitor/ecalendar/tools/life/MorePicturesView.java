package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar2.R;

/**
 * Card with a title and up to three equal-sized images. mode selects the layout and spacing.
 */
public class MorePicturesView extends LifeBaseCard implements View.OnClickListener {

	private View rootView;
	private ETADLayout adLayout;
	private TextView titleView;
	private LinearLayout picturesLayout;
	private ETNetworkImageView firstPicture;
	private ETNetworkImageView secondPicture;
	private ETNetworkImageView thirdPicture;
	private TextView typeView;
	private TextView countView;
	private RelativeLayout deleteLayout;
	private GradientDrawable strokeDrawable;
	private GradientDrawable typeBackground;
	private LifeCard item;
	private int imageSize;
	private int mode;

	public MorePicturesView(Activity activity) {
		this(activity, 0);
	}

	/**
	 * Only modes 0, 1 and 2 inflate a layout. initViews relies on rootView being set.
	 */
	public MorePicturesView(Activity activity, int mode) {
		super(activity);
		this.mode = mode;
		if (mode == 0) {
			rootView = inflater.inflate(R.layout.life_more_picture_card, null);
			// Three images share the screen width minus padding. For a 1080px screen at 3x
			// density, 40dp is 120px, so (1080 - 120) / 3 = 320px each. The remainder of the
			// division is dropped.
			imageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 40)) / 3;
		} else if (mode == 1) {
			rootView = inflater.inflate(R.layout.life_timeline_more_picture, null);
			imageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 56)) / 3;
		} else if (mode == 2) {
			rootView = inflater.inflate(R.layout.weather_more_picture, null);
			imageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 60)) / 3;
		}
		initViews();
	}

	private void initViews() {
		adLayout = (ETADLayout) rootView.findViewById(R.id.layout);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		picturesLayout = (LinearLayout) rootView.findViewById(R.id.ll_pictures);
		firstPicture = (ETNetworkImageView) rootView.findViewById(R.id.imageView0);
		secondPicture = (ETNetworkImageView) rootView.findViewById(R.id.imageView1);
		thirdPicture = (ETNetworkImageView) rootView.findViewById(R.id.imageView2);
		typeView = (TextView) rootView.findViewById(R.id.tv_type);
		countView = (TextView) rootView.findViewById(R.id.tv_count);
		deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);

		strokeDrawable = new GradientDrawable();
		strokeDrawable.setCornerRadius(AppUtils.dpToPx(activity, 2));
		strokeDrawable.setColor(Color.WHITE);
		typeBackground = new GradientDrawable();
		typeBackground.setCornerRadius(AppUtils.dpToPx(activity, 2));
		typeBackground.setColor(Color.WHITE);

		// Mode 0 uses 4:3 (320px wide gives 240px), and modes 1 and 2 use 16:10 (320px gives
		// 200px).
		int imageHeight = 0;
		if (mode == 0) {
			imageHeight = imageSize * 3 / 4;
		} else if (mode == 1 || mode == 2) {
			imageHeight = imageSize * 10 / 16;
		}

		// The first image has no left margin, so gaps appear only between images.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageHeight);
		params.leftMargin = 0;
		firstPicture.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(imageSize, imageHeight);
		if (mode == 0) {
			params.leftMargin = AppUtils.dpToPx(activity, 4);
		} else if (mode == 1 || mode == 2) {
			params.leftMargin = AppUtils.dpToPx(activity, 10);
		}
		secondPicture.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(imageSize, imageHeight);
		if (mode == 0) {
			params.leftMargin = AppUtils.dpToPx(activity, 4);
		} else if (mode == 1 || mode == 2) {
			params.leftMargin = AppUtils.dpToPx(activity, 10);
		}
		thirdPicture.setLayoutParams(params);

		adLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
	}

	public void setAdInfo(String adid, String ad, String stat) {
		adLayout.setExtraInfo(adid, ad, stat);
	}

	public void setAdPosition(int position, String page) {
		adLayout.setCardInfo(position, page);
	}

	public void setTongjiNeeded(boolean istongji) {
		adLayout.setIsNeedTongji(istongji);
	}

	public void bindData(LifeCard data, int type, int position) {
		// Strokes are reapplied on every bind, picking up the current theme color even when the
		// item is unchanged.
		strokeDrawable.setStroke(1, activity.getResources().getColor(R.color.gray3));
		typeBackground.setStroke(1, AppConstants.themeColorPrimary);
		this.type = type;
		// Identity check. Binding the same LifeCard object again skips all view updates, so
		// changes made to it in place are not shown.
		if (item != data) {
			this.item = data;
			adLayout.setAdInfo(item.itemId, position, item.isAnchor);
			adLayout.setThirdStats(item.thirdStatsView, item.thirdStatsClick);
			// INVISIBLE rather than GONE keeps the space of the delete area.
			deleteLayout.setVisibility(item.status == 0 ? View.INVISIBLE : View.VISIBLE);
			titleView.setText(item.title);
			// Unused slots become INVISIBLE so the filled ones keep their size and position. Only
			// the first three URLs are shown.
			if (item.imageUrls != null && item.imageUrls.size() > 0) {
				picturesLayout.setVisibility(View.VISIBLE);
				if (item.imageUrls.size() == 1) {
					firstPicture.setVisibility(View.VISIBLE);
					firstPicture.loadImage(item.imageUrls.get(0), -1);
					secondPicture.setVisibility(View.INVISIBLE);
					thirdPicture.setVisibility(View.INVISIBLE);
				} else if (item.imageUrls.size() == 2) {
					firstPicture.setVisibility(View.VISIBLE);
					secondPicture.setVisibility(View.VISIBLE);
					firstPicture.loadImage(item.imageUrls.get(0), -1);
					secondPicture.loadImage(item.imageUrls.get(1), -1);
					thirdPicture.setVisibility(View.INVISIBLE);
				} else {
					firstPicture.setVisibility(View.VISIBLE);
					secondPicture.setVisibility(View.VISIBLE);
					thirdPicture.setVisibility(View.VISIBLE);
					firstPicture.loadImage(item.imageUrls.get(0), -1);
					secondPicture.loadImage(item.imageUrls.get(1), -1);
					thirdPicture.loadImage(item.imageUrls.get(2), -1);
				}
			} else {
				picturesLayout.setVisibility(View.INVISIBLE);
			}
			if (item.isDownload == 1) {
				typeView.setVisibility(View.VISIBLE);
				typeView.setTextColor(AppConstants.themeColorPrimary);
				typeView.setBackgroundDrawable(typeBackground);
				typeView.setText(activity.getString(R.string.app_download));
			} else {
				typeView.setVisibility(View.GONE);
			}
			// A subtitle takes precedence over the view count. The count is shown only when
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
	 * A click on the card records a stat event before handing the item to the ad layout.
	 */
	@Override
	public void onClick(View v) {
		if (v == adLayout) {
			UmengStats.feedInfiniteEvent(activity, "read", "postClick");
			adLayout.handleLifeClick(item);
		} else if (v == deleteLayout) {
			postClickEvent(item.itemId);
		}
	}

	public View getView() {
		return rootView;
	}
}
