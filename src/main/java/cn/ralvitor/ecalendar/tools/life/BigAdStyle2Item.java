package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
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
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETNetImageView;

import org.json.JSONObject;

/**
 * Feed card that shows the first item of a LifeSection. For "gdt" items, AdManager supplies the
 * content later through onAdLoaded. Other items are bound directly from the LifeCard.
 */
public class BigAdStyle2Item extends BaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {
    ETADLayout layout;

    private RelativeLayout delLayout;
    private TextView titleView;
    ETNetworkImageView imageView;
    ETNetworkImageView bgImageView;
    private TextView typeView;
    private TextView downloadView;
    private AdManager adManager;
    private int itemId;
    LifeCard item;
    private int position;
    private LifeSection card;
    ConfirmDialog dialog;

    private String statPosition = "";
    private String statExtra = "";

    public BigAdStyle2Item(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_timeline_big_ad_style_2, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        layout = (ETADLayout) view.findViewById(R.id.et_layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) view.findViewById(R.id.imageView);
        bgImageView = (ETNetworkImageView) view.findViewById(R.id.imageView_bg);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        downloadView = (TextView) view.findViewById(R.id.tv_download);

        delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);

        layout.setOnClickListener(this);
        layout.setOnDestroyListener(this);

        delLayout.setOnClickListener(this);

        // Worked example on a 1080 px screen at density 3: 56dp is 168 px, so marginWidth is 912
        // and imageWidth is 304.
        int marginWidth = AppConstants.screenWidth - AppUtils.dipToPx(activity, 56);
        int imageWidth = marginWidth / 3;

        // 36dp is 108 px, so bgWidth = 1080 - 304 - 108 = 668.
        int bgWidth = AppConstants.screenWidth - imageWidth - AppUtils.dipToPx(activity, 36);

        // 16:7 ratio with integer division: 668 * 7 / 16 = 292 (truncated from 292.25).
        int bgHeight = (bgWidth * 7) / 16;
        // -1 is MATCH_PARENT, so the blurred background spans the full width. The image itself
        // gets bgWidth x bgHeight.
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(-1, bgHeight);
        bgImageView.setLayoutParams(bgLp);

        RelativeLayout.LayoutParams l_lp = new RelativeLayout.LayoutParams(bgWidth, bgHeight);
        imageView.setLayoutParams(l_lp);
    }

    public void bindCard(LifeSection card, int position) {
        try {
            setOuterVisibility(View.VISIBLE);

            // Same section bound again. Only "gdt" items re-request the ad, passing the ad already
            // stored on the item. Other items keep their earlier bindings. A null section throws
            // here or below, and the catch hides the card.
            if (this.card == card) {
                if (item.actionType.equals("gdt")) {
                    if (adManager == null)
                        adManager = AdManager.getInstance(activity);
                    adManager.requestAd(item.item, this, item.gdtSdk, item.sdkTypes);
                }
            } else {
                this.card = card;
                this.position = position;

                // Only the first card of the section is shown. An empty list throws, and the catch
                // hides the whole card.
                item = card.cards.get(0);
                itemId = item.itemId;

                statPosition = "-1." + card.note + "." + position + ".0";
                JSONObject statExtraJson = new JSONObject();
                statExtraJson.put("card_id", card.id);
                statExtra = statExtraJson.toString();

                layout.setAdInfo(itemId, 1, item.isAnchor);
                layout.setExtraInfo(item.contentModel, statPosition, statExtra);
                layout.setCardInfo(card.id, "-1." + card.note + "." + position);

                // closeEnable 0 hides the close button but keeps its space.
                delLayout.setVisibility(item.closeEnable == 0 ? View.INVISIBLE : View.VISIBLE);

                if (item.actionType.equals("gdt")) {
                    if (adManager == null)
                        adManager = AdManager.getInstance(activity);
                    titleView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    bgImageView.setVisibility(View.INVISIBLE);
                    downloadView.setVisibility(View.GONE);
                    // Title, image and download tag for this path are filled later by bindAdData.
                    adManager.requestAd(item.item, this, item.gdtSdk, item.sdkTypes);
                } else {
                    if (item.isDownload == 1) {
                        downloadView.setVisibility(View.VISIBLE);
                    } else {
                        downloadView.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(item.title)) {
                        titleView.setVisibility(View.INVISIBLE);
                    } else {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(item.title);
                    }

                    if (item.imageUrls != null && item.imageUrls.size() > 0) {
                        imageView.setVisibility(View.VISIBLE);
                        bgImageView.setVisibility(View.VISIBLE);
                        imageView.loadImage(item.imageUrls.get(0), -1, imageCallback);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                        bgImageView.setVisibility(View.INVISIBLE);
                    }
                }

                // The subtitle line is set for both paths, including "gdt" items.
                if (TextUtils.isEmpty(item.subTitle)) {
                    typeView.setVisibility(View.GONE);
                } else {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(item.subTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setOuterVisibility(View.GONE);
        }
    }

    /**
     * Shows a loaded ad. The subtitle is preferred over the title, and isExpired controls the
     * download tag. A null ad hides the card. Unlike bindCard, exceptions here leave the
     * visibility unchanged.
     */
    protected void bindAdData() {
        try {
            if (item.item != null) {
                adManager.showAd(item.item, layout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);

                setOuterVisibility(View.VISIBLE);

                titleView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.item.getSubtitle())) {
                    titleView.setText(item.item.getTitle());
                } else {
                    titleView.setText(item.item.getSubtitle());
                }

                imageView.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.VISIBLE);
                imageView.loadImage(item.item.getTag(), -1, imageCallback);

                if (item.item.isExpired()) {
                    downloadView.setVisibility(View.VISIBLE);
                } else {
                    downloadView.setVisibility(View.GONE);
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
        // For "gdt" items, a click does nothing until an ad has been loaded. Download items open
        // directly only on a network type of "WIFI"; otherwise the user confirms in a dialog
        // first.
        if (v == layout) {
            if (item.actionType.equals("gdt")) {
                if (adManager != null) {
                    if (item.item != null) {
                        adManager.renderAd(item.item, layout);
                    }
                }
            } else {
                if (item.isDownload == 1) {
                    if (AppUtils.getNetworkType(activity).equals("WIFI")) {
                        UmengStats.feedInfiniteEvent(activity, "read", "postClick");
                        layout.handleLifeClick(item);
                    } else {
                        showDownloadDialog();
                    }
                } else {
                    UmengStats.feedInfiniteEvent(activity, "read", "postClick");
                    layout.handleLifeClick(item);
                }
            }
        } else if (v == delLayout) {
            // Close button: logs a damnClick. sourceInfo carries the list position in id and the
            // item id in type. A dislike report is then sent on a background thread.
            UmengStats.feedInfiniteEvent(activity, "tag", "damnClick");

            cn.ralvitor.ecalendar.model.SourceInfo sourceInfo = new cn.ralvitor.ecalendar.model.SourceInfo();
            sourceInfo.id = position;
            sourceInfo.type = item.itemId;
            sourceInfo.title = cn.ralvitor.ecalendar.model.SourceInfo.sourceMainData;
            de.greenrobot.event.EventBus.getDefault().post(sourceInfo);

            new BigAdStyle2ReportThread(this).start();
        }
    }

    /**
     * The dialog is built once per card and reused. Its buttons act on this card's current item.
     */
    protected void showDownloadDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.notice2);
            dialog.setMessage(R.string.str_downlod_dialog_msg);
            dialog.setPositiveButton(activity.getString(R.string.str_downlod), new ShowDownloadOkListener(this));
            dialog.setNegativeButton(activity.getString(R.string.btn_cancel), new DownloadCancelListener(this));
        }
        dialog.show();
    }

    /**
     * The single load listener passed to every loadImage call in this card. It blurs the image
     * into bgImageView, or hides both views if loading fails.
     */
    public ETNetImageView.ImageLoadListener imageCallback = new BigAdStyle2ImageCallback(this);

    @Override
    public void onUpdate() {
        if (adManager != null) {
            adManager.removeCallbackFromAll(this);
        }
    }

    @Override
    public void onAdLoaded(String gdtSdk, String sdkTypes, LifeItem item) {
        // Ignored when no item is bound. The ad and SDK info are stored on the current LifeCard,
        // so a later rebind of the same section passes them back to requestAd.
        if (this.item != null) {
            this.item.item = item;
            this.item.gdtSdk = gdtSdk;
            this.item.sdkTypes = sdkTypes;
            bindAdData();
        }
    }

    /** 同 bindCard */
    public void setData(LifeSection card, int position) {
        bindCard(card, position);
    }
}
