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
 * Single picture card at 9/16 height. When there is neither a button nor any text, the bottom bar
 * is hidden and the close icon changes.
 */
public class LifeBigPicCard extends LifeBaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {

    private View rootView;
    ETADLayout adLayout;
    private TextView titleView;
    private ETNetworkImageView imageView;
    private TextView typeView;
    private TextView downloadView;
    private RelativeLayout deleteLayout;
    LifeCard card;
    private AdManager adManager;
    private View adView;
    ConfirmDialog downloadDialog;
    private LinearLayout bottomLayout;
    private ImageView deleteImage;
    private int imageWidth;

    public LifeBigPicCard(Activity activity) {
        this(activity, 0);
    }

    /**
     * type 0 or 1 picks a 48 or 98 dp side margin. Any other value leaves imageWidth at 0, so the
     * picture gets zero size.
     */
    public LifeBigPicCard(Activity activity, int type) {
        super(activity);
        rootView = inflater.inflate(R.layout.life_big_picture_card, null);
        if (type == 0) {
            imageWidth = AppConstants.screenWidth - AppUtils.dipToPx(this.activity, 48.0F);
        } else if (type == 1) {
            imageWidth = AppConstants.screenWidth - AppUtils.dipToPx(this.activity, 98.0F);
        }
        // the image size depends on imageWidth, so it must be known before the views are set up
        initViews();
    }

    private void initViews() {
        adLayout = (ETADLayout) rootView.findViewById(R.id.layout);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) rootView.findViewById(R.id.imageView);
        typeView = (TextView) rootView.findViewById(R.id.tv_type);
        downloadView = (TextView) rootView.findViewById(R.id.tv_download);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        deleteImage = (ImageView) rootView.findViewById(R.id.img_del);
        // For example, at 1080 px and density 3 with type 0, width is 1080 - 144 = 936 and height
        // is 936 * 9 / 16 = 526.
        int height = imageWidth * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, height);
        imageView.setLayoutParams(params);
        adLayout.setOnClickListener(this);
        adLayout.setOnDestroyListener(this);
        deleteLayout.setOnClickListener(this);

    }

    public void setExtraInfo(String empty, String traceId, String description) {
        adLayout.setExtraInfo(empty, traceId, description);
    }

    public void setNeedTongji(boolean isNeed) {
        adLayout.setIsNeedTongji(isNeed);
    }

    /**
     * adView is reassigned on every call for refreshAd's use. There is no try block, so a null
     * actionType throws to the caller.
     */
    public void setData(LifeCard card, int type, int pos) {
        adView = adLayout;
        this.type = type;
        if (this.card == card) {
            if (card.actionType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                adManager.requestAd(this.card.item, LifeBigPicCard.this, card.gdtSdk, card.sdkTypes);
            }
        } else {
            this.card = card;
            adLayout.setAdInfo(card.itemId, pos, card.isAnchor);
            adLayout.setThirdStats(card.thirdStatsView, card.thirdStatsClick);
            deleteLayout.setVisibility(this.card.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);
            if (card.actionType.equals("gdt")) {
                if (adManager == null) {
                    adManager = AdManager.getInstance(activity);
                }
                adManager.requestAd(this.card.item, LifeBigPicCard.this, card.gdtSdk, card.sdkTypes);
            } else {
                adView.setVisibility(View.VISIBLE);
                if (card.isDownload == 0 && TextUtils.isEmpty(card.title)) {//不带按钮，无文字
                    bottomLayout.setVisibility(View.GONE);
                    deleteImage.setImageResource(R.drawable.ic_big_pic_close);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    deleteImage.setImageResource(R.drawable.ic_close);
                    if (card.isDownload == 1) {     //is has download url
                        downloadView.setVisibility(View.VISIBLE);
                    } else {
                        downloadView.setVisibility(View.GONE);
                    }
                    // This is set even when empty, because the bar can be visible for the download
                    // button alone.
                    titleView.setText(card.title);
                }

                if (card.imageUrls != null && card.imageUrls.size() > 0) {//有无图
                    imageView.setVisibility(View.VISIBLE);
                    imageView.loadImage(card.imageUrls.get(0), -1);
                } else {
                    // GONE, unlike the other big picture cards, so the picture space collapses
                    // when there is no picture.
                    imageView.setVisibility(View.GONE);
                }
                // The subtitle is set only on the non-"gdt" path here; "gdt" cards get it in
                // refreshAd once the ad arrives.
                if (TextUtils.isEmpty(this.card.subTitle)) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(this.card.subTitle);
                }
            }
        }
    }


    /**
     * Mirrors setData, with isExpired() standing in for isDownload. The bar is hidden only when
     * isExpired() is false and both the item's subtitle and title are empty.
     */
    private void refreshAd() {
        try {
            if (card.item != null) {
                adManager.showAd(card.item, adLayout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);
                adView.setVisibility(View.VISIBLE);

                if (!card.item.isExpired() && TextUtils.isEmpty(card.item.getSubtitle()) && TextUtils.isEmpty(card.item.getTitle())) {//不带按钮，无文字
                    bottomLayout.setVisibility(View.GONE);
                    deleteImage.setImageResource(R.drawable.ic_big_pic_close);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                    deleteImage.setImageResource(R.drawable.ic_close);
                    if (TextUtils.isEmpty(card.item.getSubtitle())) {
                        titleView.setText(card.item.getTitle());
                    } else {
                        titleView.setText(card.item.getSubtitle());
                    }
                    if (card.item.isExpired()) {
                        downloadView.setVisibility(View.VISIBLE);
                    } else {
                        downloadView.setVisibility(View.GONE);
                    }
                }

                imageView.setVisibility(View.VISIBLE);
                imageView.loadImage(card.item.getTag(), -1);
                if (TextUtils.isEmpty(card.subTitle)) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(card.subTitle);
                }
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An unloaded "gdt" ad ignores clicks. Download cards off WIFI confirm first, and the stats
     * event is logged only when the card actually opens.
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
     * The dialog is built once and reused for every later click on this card.
     */
    private void showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = new ConfirmDialog(activity);
            downloadDialog.setTitle(R.string.notice2);
            downloadDialog.setMessage(R.string.str_downlod_dialog_msg);
            downloadDialog.setPositiveButton(activity.getString(R.string.str_downlod), new PostClickListener(LifeBigPicCard.this));
            downloadDialog.setNegativeButton(activity.getString(R.string.btn_cancel), new DismissClickListener(LifeBigPicCard.this));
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
            adManager.removeCallbackFromAll(LifeBigPicCard.this);
        }
    }

    /**
     * Results are stored on the card for the next request on the same card. Nothing happens before
     * a card is bound.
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
