package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.LifeDayListView;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.model.SourceInfo;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * 时间轴图片广告 card
 */

public class BigAdCard extends BaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback{
	/**
	 * Image ad card. "gdt" ads are fetched through AdManager and shown when onAdLoaded fires;
	 * other ads are drawn directly from the LifeCard.
	 */
	private LifeSection item;
	private int position;
	private AdManager adManager;
	ETADLayout layout;
	ETNetworkImageView image;
	private ImageView imgDel;
	private TextView tvTitle, tvType, tvDownload;
	private RelativeLayout delLayout;
	ConfirmDialog downloadDialog;
	LifeCard ad;
	private int cId;
	private String pos = "", args = "";

	public BigAdCard(Activity activity) {
		super(activity);
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.life_timeline_big_ad_style_1, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		layout = (ETADLayout) view.findViewById(R.id.layout);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		image = (ETNetworkImageView) view.findViewById(R.id.imageView);
		tvType = (TextView) view.findViewById(R.id.tv_type);
		tvDownload = (TextView) view.findViewById(R.id.tv_download);
		delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
		imgDel = (ImageView) view.findViewById(R.id.img_del);
		
		layout.setOnClickListener(this);
		layout.setOnDestroyListener(this);
		delLayout.setOnClickListener(this);
		int width = AppConstants.screenWidth - AppUtils.dip2px(activity, 36.0F);
		// The image is screen width minus 36dp at a 16:7 ratio. For example, 1080 - 108 = 972 wide
		// and 972 * 7 / 16 = 425 high.
		int height = width * 7 / 16;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		image.setLayoutParams(lp);
	}
	

	/**
	 * Rebinding the same section object only re-requests a "gdt" ad and keeps the rest of the
	 * view. A new section resets every field. An empty cards list throws and hides the card.
	 */
	public void bindData(LifeSection item, int position) {
		try{
			setOuterVisibility(View.VISIBLE);
			if(this.item == item) {
				// ad here is the one kept from the earlier bind of this same section.
				if (ad.actionType.equals("gdt")) {
					if (adManager == null) {
						adManager = AdManager.getInstance(activity);
					}
					adManager.requestAd(ad.item, this, ad.gdtSdk, ad.sdkTypes);
				}
			} else {
				this.item = item;
				this.position = position;
				ad = item.cards.get(0);
				cId = ad.itemId;
				pos = "-1." + item.note + "." + position + ".0";
				JSONObject argsJson = new JSONObject();
				argsJson.put("card_id", item.id);
				args = argsJson.toString();
				layout.setAdInfo(cId, 1, ad.isAnchor);
				layout.setExtraInfo(ad.contentModel, pos, args);
				layout.setCardInfo(item.id, "-1." + item.note + "." + position);
				// INVISIBLE rather than GONE keeps the close area's space in the layout.
				if (ad.closeEnable == 0) {	// 不能被关闭
					delLayout.setVisibility(View.INVISIBLE);
				} else {
					delLayout.setVisibility(View.VISIBLE);
				}
				if (ad.actionType.equals("gdt")) {
					if (adManager == null) {
						adManager = AdManager.getInstance(activity);
					}
					// The card stays hidden until onAdLoaded calls bindAdData.
					setOuterVisibility(View.GONE);
					adManager.requestAd(ad.item, this, ad.gdtSdk, ad.sdkTypes);
				} else {
					if(ad.isDownload == 1) {
						tvDownload.setVisibility(View.VISIBLE);
					} else {
						tvDownload.setVisibility(View.GONE);
					}
					if (TextUtils.isEmpty(ad.title)) {
						tvTitle.setVisibility(View.INVISIBLE);
					} else {
						tvTitle.setVisibility(View.VISIBLE);
						tvTitle.setText(ad.title);
					}
					if (ad.imageUrls != null && ad.imageUrls.size() > 0) {
						image.setVisibility(View.VISIBLE);
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						image.loadImage(ad.imageUrls.get(0), -1);
					} else {
						image.setVisibility(View.INVISIBLE);
					}
				}
				if(TextUtils.isEmpty(ad.subTitle)) {
					tvType.setVisibility(View.GONE);
				} else {
					tvType.setVisibility(View.VISIBLE);
					tvType.setText(ad.subTitle);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			setOuterVisibility(View.GONE);
		}
	}
	
	
	/**
	 * adManager is non-null here, because it is always created before a request that can lead to
	 * this call. Exceptions are only printed, so visibility stays as it was.
	 */
	protected void bindAdData() {
		try {
			if (ad.item != null) {
				adManager.showAd(ad.item, layout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);
				setOuterVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(ad.item.getSubtitle())) {
					tvTitle.setText(ad.item.getTitle());
				} else {
					tvTitle.setText(ad.item.getSubtitle());
				}
				image.setVisibility(View.VISIBLE);
				image.loadImage(ad.item.getTag(), -1, new HeaderBlurCallback(this));
				if (ad.item.isExpired()) {
					tvDownload.setVisibility(View.VISIBLE);
				} else {
					tvDownload.setVisibility(View.GONE);
				}
			} else {
				setOuterVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		// A "gdt" click renders only once the ad has loaded. A download ad off WIFI asks for
		// confirmation first.
		if(v == layout) {
			if (ad.actionType.equals("gdt")) {
				if (adManager != null && ad.item != null) {
					adManager.renderAd(ad.item, layout);
				}
			} else {
				if(ad.isDownload == 1) {
					if(AppUtils.getNetworkType(activity).equals("WIFI")) {
						UmengStats.feedInfiniteEvent(activity, "read", "postClick");
						layout.handleLifeClick(ad);
					} else {
						showDownloadDialog();
					}
				} else {
					UmengStats.feedInfiniteEvent(activity, "read", "postClick");
					layout.handleLifeClick(ad);
				}
			}
		} else if(v == delLayout) {
			// Posts a SourceInfo with the list position as id and itemId as type, then starts
			// ItemReportThread.
			UmengStats.feedInfiniteEvent(activity, "tag", "damnClick");
			SourceInfo sourceInfo = new SourceInfo();
			sourceInfo.id = position;
			sourceInfo.type = ad.itemId;
			sourceInfo.title = SourceInfo.sourceMainData;
			de.greenrobot.event.EventBus.getDefault().post(sourceInfo);
			new ItemReportThread(this).start();
		}
	}
	
	protected void showDownloadDialog() {
		// The dialog is built once and reused on later clicks.
		if (downloadDialog== null) {
			downloadDialog = new ConfirmDialog(activity);
			downloadDialog.setTitle(R.string.notice2);
			downloadDialog.setMessage(R.string.str_downlod_dialog_msg);
			downloadDialog.setPositiveButton(activity.getString(R.string.str_downlod),
					new BigAdPostClickListener(this));
			downloadDialog.setNegativeButton(activity.getString(R.string.btn_cancel),
					new DismissDialogListener(this));
		}
		downloadDialog.show();
	}

	@Override
	public void onUpdate() {
		// Unregisters this card from pending ad requests. Nothing happens if no "gdt" ad was ever
		// requested.
		if(adManager != null) adManager.removeCallbackFromAll(this);
	}

	@Override
	public void onAdLoaded(String source, String ids, LifeItem lifeItem) {
		// Ignored until a card has been bound. The source and ids are stored so that a rebind
		// re-requests with them.
		if(ad != null) {
			ad.item = lifeItem;
			ad.gdtSdk = source;
			ad.sdkTypes = ids;
			bindAdData();
		}
	}

	/** 同 bindData */
	public void setData(LifeSection item, int position) {
		bindData(item, position);
	}
}
