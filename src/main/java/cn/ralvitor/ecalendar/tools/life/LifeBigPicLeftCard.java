package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Feed card with one picture drawn over a blurred copy of itself, plus title, subtitle and
 * download tag. Cards with actionType "gdt" get their content from AdManager through onAdLoaded
 * instead of from the card fields.
 */
public class LifeBigPicLeftCard extends LifeBaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {

    protected View rootView;
    ETADLayout adLayout;
    private TextView titleView;
    ETNetworkImageView imageView;
    ETNetworkImageView bgImageView;
    private TextView typeView;
    private TextView downloadView;
    private RelativeLayout deleteLayout;
    LifeCard card;
    private AdManager adManager;
    ConfirmDialog downloadDialog;
    private int layoutType;

    public LifeBigPicLeftCard(Activity activity) {
        this(activity, 0);
    }

    /**
     * type must be 0, 1 or 2; each picks its own layout and matching margins in initViews. Any
     * other value leaves rootView null, and initViews then throws.
     */
    public LifeBigPicLeftCard(Activity activity, int type) {
        super(activity);
        layoutType = type;
        if (type == 0) {
            rootView = inflater.inflate(R.layout.life_big_pic_left, null);
        } else if (type == 1) {
            rootView = inflater.inflate(R.layout.weather_big_pic_left, null);
        } else if (type == 2) {
            rootView = inflater.inflate(R.layout.life_tags_more_left_pic, null);
        }
        initViews();
    }

    private void initViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_layout);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) rootView.findViewById(R.id.imageView);
        bgImageView = (ETNetworkImageView) rootView.findViewById(R.id.imageView_bg);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        downloadView = (TextView) rootView.findViewById(R.id.tv_download);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);
        adLayout.setOnClickListener(this);
        adLayout.setOnDestroyListener(this);
        deleteLayout.setOnClickListener(this);
        // The picture takes the screen width minus a third of (screen minus padding) minus a
        // margin. For example, at 1080 px wide and density 3 with type 0: (1080 - 168) / 3 = 304,
        // then 1080 - 304 - 108 = 668.
        int imageWidth = 0;
        if (layoutType == 0) {
            imageWidth = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 56.0F)) / 3;
            imageWidth = AppConstants.screenWidth - imageWidth - AppUtils.dipToPx(activity, 36.0F);
        } else if (layoutType == 1) {
            imageWidth = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 60.0F)) / 3;
            imageWidth = AppConstants.screenWidth - imageWidth - AppUtils.dipToPx(activity, 40.0F);
        } else if (layoutType == 2) {
            imageWidth = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 40.0F)) / 3;
            imageWidth = AppConstants.screenWidth - imageWidth - AppUtils.dipToPx(activity, 32.0F);
        }
        // Height is 7/16 of the picture width, so 668 gives 292 after integer division. The
        // background spans the full width at the same height, so the blurred copy fills the strip
        // behind the picture.
        int height = imageWidth * 7 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        bgImageView.setLayoutParams(params);
        params = new RelativeLayout.LayoutParams(imageWidth, height);
        imageView.setLayoutParams(params);
    }

    public void setExtraInfo(String empty, String traceId, String description) {
        adLayout.setExtraInfo(empty, traceId, description);
    }

    public void setCardInfo(int cardId, String title) {
        adLayout.setCardInfo(cardId, title);
    }

    /**
     * When the same card instance is bound again, only a "gdt" ad is re-requested and the views
     * are left as they are. A different card is bound in full. Any exception, including a null
     * actionType, hides the whole card.
     */
    public void setData(LifeCard card, int type, int pos) {
        try {
            // This is reference identity, not equals, so an equal but new LifeCard object is bound
            // again.
            if (this.card == card) {
                if (this.card.actionType.equals("gdt")) {
                    if (adManager == null) {
                        adManager = AdManager.getInstance(activity);
                    }
                    // The result comes back through onAdLoaded on this object, which then fills
                    // the views in refreshAd.
                    adManager.requestAd(this.card.item, LifeBigPicLeftCard.this, this.card.gdtSdk, this.card.sdkTypes);
                }
            } else {
                this.card = card;
                this.type = type;
                adLayout.setAdInfo(this.card.itemId, pos, this.card.isAnchor);
                adLayout.setThirdStats(this.card.thirdStatsView, this.card.thirdStatsClick);
                // Layout 0 follows closeEnable, layout 1 never shows the delete button, and layout
                // 2 keeps whatever the layout file sets.
                if (layoutType == 0) {
                    deleteLayout.setVisibility(this.card.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
                } else if (layoutType == 1) {
                    deleteLayout.setVisibility(View.GONE);
                }
                if (this.card.actionType.equals("gdt")) {
                    if (adManager == null) {
                        adManager = AdManager.getInstance(activity);
                    }
                    adManager.requestAd(this.card.item, LifeBigPicLeftCard.this, this.card.gdtSdk, this.card.sdkTypes);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                    if (this.card.isDownload == 1) {     //is has download url
                        downloadView.setVisibility(View.VISIBLE);
                    } else {
                        downloadView.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(this.card.title)) {
                        titleView.setVisibility(View.INVISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(this.card.title);
                    }

                    if (this.card.imageUrls != null && this.card.imageUrls.size() > 0) {//有无图
                        imageView.setVisibility(View.VISIBLE);
                        bgImageView.setVisibility(View.VISIBLE);
                        // imageListener turns the loaded bitmap into the blurred background once
                        // loading finishes.
                        imageView.loadImage(this.card.imageUrls.get(0), -1, imageListener);
                    } else {
                        // INVISIBLE rather than GONE keeps the fixed-size picture area in place.
                        imageView.setVisibility(View.INVISIBLE);
                        bgImageView.setVisibility(View.INVISIBLE);
                    }
                }
                // The subtitle is applied on both paths, so a "gdt" card shows the card's subTitle
                // before its ad arrives.
                if (TextUtils.isEmpty(this.card.subTitle)) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(this.card.subTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            adLayout.setVisibility(View.GONE);
        }


    }

    /**
     * One listener is shared by every load in this card, and it always reads the card's current
     * imageView.
     */
    public ETNetImageView.ImageLoadListener imageListener = new LeftCardImageCallback(this);

    /**
     * This needs adManager, which is set only on the "gdt" path of setData. A null card.item hides
     * the card. Exceptions are swallowed, so the views may be left half updated.
     */
    protected void refreshAd() {
        try {
            if (card.item != null) {
                adManager.showAd(card.item, adLayout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);
                adLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                // The item's subtitle takes priority over its title in the single title line.
                if (TextUtils.isEmpty(card.item.getSubtitle())) {
                    titleView.setText(card.item.getTitle());
                } else {
                    titleView.setText(card.item.getSubtitle());
                }
                imageView.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.VISIBLE);
                imageView.loadImage(card.item.getTag(), -1, imageListener);
                // On this path the download tag follows isExpired(), not the card's isDownload.
                if (card.item.isExpired()) {
                    downloadView.setVisibility(View.VISIBLE);
                } else {
                    downloadView.setVisibility(View.GONE);
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // For "gdt" cards, clicks before the ad item has loaded do nothing. Download cards off
        // WIFI ask for confirmation first. The stats event is logged only when the click actually
        // opens the card.
        if (v == adLayout) {
            if (card.actionType.equals("gdt")) {
                if (adManager != null && card.item != null) {
                    adManager.renderAd(card.item, adLayout);
                }
            } else {
                if (card.isDownload == 1) {
                    if (AppUtils.getNetworkType(activity).equals("WIFI")) {
                        UmengStats.feedInfiniteEvent(activity, "read", "postClick");
                        adLayout.handleLifeClick(card);
                    } else {
                        showDownloadDialog();
                    }

                } else {
                    UmengStats.feedInfiniteEvent(activity, "read", "postClick");
                    adLayout.handleLifeClick(card);
                }
            }
        } else if (v == deleteLayout) {
            postClickEvent(card.itemId);
        }

    }

    /**
     * The dialog is built once and reused. Its buttons hold this card and read card at click time,
     * so they act on whatever card is bound then.
     */
    protected void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new ConfirmDialog(activity);
            downloadDialog.setTitle(R.string.notice2);
            downloadDialog.setMessage(R.string.str_downlod_dialog_msg);
            downloadDialog.setPositiveButton(activity.getString(R.string.str_downlod), new LeftCardDownloadClick(this));
            downloadDialog.setNegativeButton(activity.getString(R.string.btn_cancel), new LeftCardCancelClick(this));
        }
        downloadDialog.show();
    }


    /**
     * This runs as adLayout's destroy listener. It unregisters this card from AdManager so that ad
     * results arriving later do not rebind a card that is gone.
     */
    @Override
    public void onUpdate() {
        if (adManager != null) {
            adManager.removeCallbackFromAll(LifeBigPicLeftCard.this);
        }
    }

    public View getView() {
        return rootView;
    }


    /**
     * The SDK name and types are stored on the card so that a later setData with the same card
     * requests with them. Results are ignored until a card has been bound.
     */
    @Override
    public void onAdLoaded(String sdkName, String sdkTypes, LifeItem item) {
        if (card != null) {
            card.item = item;
            card.gdtSdk = sdkName;
            card.sdkTypes = sdkTypes;
            refreshAd();
        }
    }
}
