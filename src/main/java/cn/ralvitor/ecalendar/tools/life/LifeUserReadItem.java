package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.FeedItem;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * 用户头条 和 gdt
 */
public class LifeUserReadItem implements AdManager.AdCallback {
	
	private View rootView;
	
	private ETNetworkImageView avatarView;
	
	private TextView nickView,timeView,descView,zanView,commentView;
	
	private LinearLayout imagesLayout;
	
	ETADLayout adLayout;
	
	Activity activity;
	
	AdManager adLoader;
	
	LifeCard item;
	
	public LifeUserReadItem(Activity a){
		activity = a;
		initViews();
    	
    }

	private void initViews() {
		rootView = LayoutInflater.from(activity).inflate(R.layout.life_user_read_item, null);
		
		adLayout = (ETADLayout) rootView.findViewById(R.id.et_layout);
		
		avatarView = (ETNetworkImageView) rootView.findViewById(R.id.iv_avatar);
		avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		nickView = (TextView) rootView.findViewById(R.id.tv_nick);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		descView = (TextView) rootView.findViewById(R.id.tv_desc);
		zanView = (TextView) rootView.findViewById(R.id.tv_zan_num);
		commentView = (TextView) rootView.findViewById(R.id.tv_comment_num);
		imagesLayout = (LinearLayout) rootView.findViewById(R.id.ll_images);
		
		
	}
	
	/**
	 * pos is forwarded as the second argument of scheduleViewCheck.
	 */
	public void bindItem(LifeCard cards,int pos){
		this.item = cards;
		adLayout.setAdInfo(cards.itemId,pos,cards.isAnchor);
		updateView();
	}
	
	public void setTrackData(String gdtSdk,String sdkTypes,String itemModel) {
		adLayout.setExtraInfo(gdtSdk, sdkTypes, itemModel);
	}
	
	public void setNeedTongji(boolean needTongji) {
		adLayout.setIsNeedTongji(needTongji);
	}
	
	/**
	 * Rows with action type "gdt" stay hidden here. Their content arrives later through
	 * onAdLoaded, which relies on the adLoader obtained in this branch. Rows that are neither an
	 * ad nor a user post are hidden too.
	 */
	private void updateView(){
		if (item == null) {
			rootView.setVisibility(View.GONE);
		} else if (item.actionType.equals("gdt")) {
			if (adLoader == null) {
				adLoader = AdManager.getInstance(activity);
			}
			rootView.setVisibility(View.GONE);
		} else if (item.userPost != null) {
			FeedItem feed = item.userPost;

			rootView.setVisibility(View.VISIBLE);
			rootView.setOnClickListener(rootClickListener);
			avatarView.loadImage(feed.avatar, R.drawable.person_default);
			avatarView.setOnClickListener(avatarClickListener);
			nickView.setText(feed.nick);
			// Time is shown only when showTime is exactly 1.
			if(feed.isShowTime==1){
				timeView.setVisibility(View.VISIBLE);
				timeView.setText(feed.timeText);
			}else{
				timeView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(feed.content)){
				descView.setVisibility(View.VISIBLE);
				descView.setMaxLines(3);
				descView.setText(feed.content);
			}else{
				descView.setVisibility(View.GONE);
			}
			// Counts of zero hide the label instead of showing 0.
			if (feed.likeCount == 0) {
				zanView.setVisibility(View.GONE);
			} else {
				zanView.setVisibility(View.VISIBLE);
				zanView.setText(String.format(activity.getString(R.string.zan_num), feed.likeCount));
			}
			if (feed.commentCount == 0) {
				commentView.setVisibility(View.GONE);
			} else {
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(String.format(activity.getString(R.string.comment_num), feed.commentCount));
			}
			if (feed.imageUrls != null && feed.imageUrls.length > 0) {
				int count = feed.imageUrls.length;
				// The row is reused across binds, so old images are removed before new ones are
				// added.
				imagesLayout.removeAllViews();
				imagesLayout.setVisibility(View.VISIBLE);
				if (count == 1) {// 显示一张图
					int maxSize = AppConstants.screenWidth - AppUtils.dpToPx(activity, 76);
					// Height is fixed at 9/16 of the available width. Width follows the cover's
					// aspect ratio and is not capped at maxSize. For example, maxSize 852 gives
					// height 479, and a 400x300 cover gives width 638.
					int height = maxSize*9/16;
					int width;
					if (feed.coverHeight == 0 || feed.coverWidth == 0) {
						width = maxSize;
					} else {
						width = (int) (1.0f * feed.coverWidth / (feed.coverHeight * 1.0f) * (height * 1.0f));
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					ETNetworkImageView imageView = new ETNetworkImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(params);
					imagesLayout.addView(imageView);
					imageView.loadImage(feed.imageUrls[0], -1);
				} else {// 3张图
					int imageSize = (AppConstants.screenWidth - AppUtils.dpToPx(activity, 82)) / 3;
					imagesLayout.setOrientation(LinearLayout.VERTICAL);
					View view = LayoutInflater.from(activity).inflate(R.layout.life_3image_view, null);
					ETNetworkImageView[] views = new ETNetworkImageView[3];
					views[0] = (ETNetworkImageView) view.findViewById(R.id.iv_1);
					views[1] = (ETNetworkImageView) view.findViewById(R.id.iv_2);
					views[2] = (ETNetworkImageView) view.findViewById(R.id.iv_3);
					TextView picNumView = (TextView) view.findViewById(R.id.tv_picNum);
					int margin = AppUtils.dpToPx(activity, 3);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
					for (int i = 0; i < 3 && i < count; i++) {
						if (i != 0) {
							params.setMargins(margin, 0, 0, 0);
						} else {
							params.setMargins(0, 0, 0, 0);
						}
						views[i].setLayoutParams(params);
						views[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
						views[i].loadImage(feed.imageUrls[i], -1);
					}
					// When there are more than three images, the total count is shown on the
					// strip.
					if (count > 3) {
						picNumView.setVisibility(View.VISIBLE);
						picNumView.setText("" + count);
					} else {
						picNumView.setVisibility(View.GONE);
					}
					imagesLayout.addView(view);
				}
			} else {
				imagesLayout.setVisibility(View.GONE);
			}

		} else {
			rootView.setVisibility(View.GONE);
		}
	}
			

	public View getView() {
		return rootView;
	}
	
	private View.OnClickListener rootClickListener = new UserReadClickListener(this);
	
	private View.OnClickListener avatarClickListener = new UserAvatarClickListener(this);

	@Override
	public void onAdLoaded(String gdtSdk,String sdkTypes,LifeItem ad) {
		// Ignored if the row has already been unbound. The ad is stored on the item so the row
		// click can render it later.
		if (item != null) {
			item.item = ad;
			item.gdtSdk = gdtSdk;
			item.sdkTypes = sdkTypes;
			bindAdView();
		}
	}
	
	private void bindAdView(){
		if (item.item != null) {
			// Bounds passed to showAd: the top is the status bar height plus 48dp. The bottom is
			// displayMode less 50dp.
			int top = AppUtils.getStatusBarHeight(activity) + AppUtils.dpToPx(activity, 48);
			int bottom = AppConstants.displayMode - AppUtils.dpToPx(activity, 50);
			adLoader.showAd(item.item, adLayout,top,bottom);
			avatarView.loadImage(item.item.getIcon(), R.drawable.person_default);
			nickView.setText(item.item.getTitle());
			timeView.setText(activity.getString(R.string.ad));
			// The ad overrides every post-specific field, because these views may still hold a
			// previous post: two description lines, no counts, one full-width 16:9 image.
			descView.setMaxLines(2);
			descView.setText(item.item.getSubtitle());
			zanView.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
			imagesLayout.removeAllViews();
			imagesLayout.setVisibility(View.VISIBLE);
			
			int maxSize = AppConstants.screenWidth - AppUtils.dpToPx(activity, 76);
			int height = maxSize*9/16;
			int width = maxSize;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			ETNetworkImageView imageView = new ETNetworkImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
			imagesLayout.addView(imageView);
			imageView.loadImage(item.item.getTag(),-1);
			rootView.setOnClickListener(rootClickListener);
			rootView.setVisibility(View.VISIBLE);
		}
	}

}
