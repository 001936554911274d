package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Full-width picture card. layoutType picks the picture height, 9/16 for 0 and 7/16 for 1;
 * styleType picks the layout file and side margin.
 */
public class LifeBigPicStyleCard extends LifeBaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {

    protected View rootView;
    protected ETADLayout adLayout;
    protected TextView titleView;
    protected ETNetworkImageView imageView;
    protected TextView typeView;
    protected TextView downloadView;
    protected RelativeLayout deleteLayout;
    protected LifeCard card;
    protected AdManager adManager;
    protected View adView;
    protected ConfirmDialog downloadDialog;
    private int imageWidth;
    protected LinearLayout bottomLayout;
    protected ImageView deleteImage;
    private RelativeLayout.LayoutParams bigParams;
    private RelativeLayout.LayoutParams smallParams;
    int layoutType;

    public LifeBigPicStyleCard(Activity activity, int type) {
        this(activity, type, 0);
    }

    /**
     * styleType must be 0, 1 or 2, or rootView stays null and initViews throws. Styles 1 and 2
     * share a layout and differ only in margin, 36 against 40 dp.
     */
    public LifeBigPicStyleCard(Activity activity, int type, int styleType) {
        super(activity);
        layoutType = type;
        if (styleType == 0) {
            rootView = inflater.inflate(R.layout.life_big_picture_style_t, null);
            imageWidth = AppConstants.screenWidth - AppUtils.dipToPx(this.activity, 32.0F);
        } else if (styleType == 1) {
            rootView = inflater.inflate(R.layout.life_timeline_big_ad_style_1, null);
            imageWidth = AppConstants.screenWidth - AppUtils.dipToPx(this.activity, 36.0F);
        } else if (styleType == 2) {
            rootView = inflater.inflate(R.layout.life_timeline_big_ad_style_1, null);
            imageWidth = AppConstants.screenWidth - AppUtils.dipToPx(this.activity, 40.0F);
        }

        initViews();
    }

    protected void initViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.layout);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) rootView.findViewById(R.id.imageView);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        downloadView = (TextView) rootView.findViewById(R.id.tv_download);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        deleteImage = (ImageView) rootView.findViewById(R.id.img_del);
        // For example, at 1080 px and density 3 with style 0, width is 1080 - 96 = 984. The big
        // height is 984 * 9 / 16 = 553 and the small height is 984 * 7 / 16 = 430. A layoutType
        // other than 0 or 1 keeps the layout file's size.
        int height = imageWidth * 9 / 16;
        bigParams = new RelativeLayout.LayoutParams(imageWidth, height);
        height = imageWidth * 7 / 16;
        smallParams = new RelativeLayout.LayoutParams(imageWidth, height);
        if (layoutType == 0) {
            imageView.setLayoutParams(bigParams);
        } else if (layoutType == 1) {
            imageView.setLayoutParams(smallParams);
        }

        adLayout.setOnClickListener(this);
        adLayout.setOnDestroyListener(this);
        deleteLayout.setOnClickListener(this);


    }

    public void setExtraInfo(String empty, String traceId, String description) {
        adLayout.setExtraInfo(empty, traceId, description);
    }

    public void setCardInfo(int cardId, String title) {
        adLayout.setCardInfo(cardId, title);
    }

    /**
     * adView is reassigned on every call because refreshAd uses it. There is no try block here, so
     * a null actionType throws to the caller.
     */
    public void setData(LifeCard card, int type, int pos) {
        adView = adLayout;
        this.type = type;
        if (this.card == card) {
            if (card.actionType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                adManager.requestAd(this.card.item, LifeBigPicStyleCard.this, card.gdtSdk, card.sdkTypes);
            }
        } else {
            this.card = card;
            adLayout.setAdInfo(card.itemId, pos, card.isAnchor);
            adLayout.setThirdStats(card.thirdStatsView, card.thirdStatsClick);
            // For this card, closeEnable controls the delete button in every layoutType.
            deleteLayout.setVisibility(this.card.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
            if (card.actionType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                adManager.requestAd(this.card.item, LifeBigPicStyleCard.this, card.gdtSdk, card.sdkTypes);
            } else {
                adView.setVisibility(View.VISIBLE);
                if (card.isDownload == 1) {     //is has download url
                    downloadView.setVisibility(View.VISIBLE);
                } else {
                    downloadView.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(card.title)) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(card.title);
                }

                if (card.imageUrls != null && card.imageUrls.size() > 0) {//有无图
                    imageView.setVisibility(View.VISIBLE);
                    // Picture URLs from the card always use center crop; only ad items vary the
                    // scale type by layoutType.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.loadImage(card.imageUrls.get(0), -1);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
            if (TextUtils.isEmpty(this.card.subTitle)) {
                typeView.setVisibility(View.GONE);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(this.card.subTitle);
            }
        }
    }


    /**
     * Same rules as setData for ad items. Layout 1 fits the whole picture and fills the leftover
     * space with a blurred copy through BigPicImageCallback. A null card.item hides the card, and
     * exceptions leave the views as they were.
     */
    protected void refreshAd() {
        try {
            if (card.item != null) {
                adManager.showAd(card.item, adLayout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);
                adView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(card.item.getSubtitle())) {
                    titleView.setText(card.item.getTitle());
                } else {
                    titleView.setText(card.item.getSubtitle());
                }
                imageView.setVisibility(View.VISIBLE);
                if (layoutType == 0) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else if (layoutType == 1) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.loadImage(card.item.getTag(), -1, new BigPicImageCallback(this));
                if (card.item.isExpired()) {
                    downloadView.setVisibility(View.VISIBLE);
                } else {
                    downloadView.setVisibility(View.GONE);
                }
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same click rules as the other big picture cards: an unloaded "gdt" ad ignores clicks, and
     * download cards off WIFI ask for confirmation first.
     */
    @Override
    public void onClick(View v) {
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
     * The dialog is built once; its buttons read card when clicked, not when the dialog is built.
     */
    protected void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new ConfirmDialog(activity);
            downloadDialog.setTitle(R.string.notice2);
            downloadDialog.setMessage(R.string.str_downlod_dialog_msg);
            downloadDialog.setPositiveButton(activity.getString(R.string.str_downlod), new BigPicDownloadClick(this));
            downloadDialog.setNegativeButton(activity.getString(R.string.btn_cancel), new BigPicCancelClick(this));
        }
        downloadDialog.show();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Registered as adLayout's destroy listener, this stops late ad results from reaching this
     * card.
     */
    @Override
    public void onUpdate() {
        if (adManager != null) {
            adManager.removeCallbackFromAll(LifeBigPicStyleCard.this);
        }
    }

    /**
     * Results are stored on the card so that rebinding the same card requests with the same SDK.
     * Nothing happens before a card is bound.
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
