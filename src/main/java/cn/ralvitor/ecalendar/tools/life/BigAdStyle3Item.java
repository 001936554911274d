package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Feed card for the first item of a LifeSection, with a single image and a tag/count line. "gdt"
 * items are filled later by AdManager through onAdLoaded.
 */
public class BigAdStyle3Item extends BaseCard implements View.OnClickListener, AdManager.AdCallback, LifeUpdateCallback {
    ETADLayout layout;

    private RelativeLayout delLayout;
    private TextView titleView;
    private ETNetworkImageView imageView;
    private TextView typeView;
    private TextView countView;
    private AdManager adManager;

    private int itemId;
    LifeCard item;
    private int position;
    private LifeSection card;
    ConfirmDialog dialog;
    private GradientDrawable tagBackground;

    private String statPosition = "";
    private String statExtra = "";

    public BigAdStyle3Item(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_timeline_big_ad_style_3, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // One drawable instance is used as the background of both typeView and countView. It has a
        // 2dp corner radius, a 1 px stroke and a white fill.
        tagBackground = new GradientDrawable();
        tagBackground.setCornerRadius(AppUtils.dipToPx(activity, 2));
        tagBackground.setStroke(1, activity.getResources().getColor(R.color.color_bcccf3));
        tagBackground.setColor(Color.WHITE);

        layout = (ETADLayout) view.findViewById(R.id.layout);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) view.findViewById(R.id.imageView);
        typeView = (TextView) view.findViewById(R.id.tv_type);
        countView = (TextView) view.findViewById(R.id.tv_count);
        delLayout = (RelativeLayout) view.findViewById(R.id.rl_del);
        // Example on a 1080 px screen at density 3: (1080 - 168) / 3 = 304 wide.
        int imageWidth = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 56)) / 3;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = imageWidth;
        // 7:3 ratio with integer division: 304 * 3 / 7 = 130 (truncated from 130.29).
        lp.height = (imageWidth * 3) / 7;

        layout.setOnClickListener(this);
        layout.setOnDestroyListener(this);

        delLayout.setOnClickListener(this);
    }

    public void bindCard(LifeSection card, int position) {
        try {
            setOuterVisibility(View.VISIBLE);

            // Only a repeated "gdt" section skips rebinding. A repeated non-"gdt" section is
            // rebound in full.
            if (this.card == card && item.actionType.equals("gdt")) {
                if (adManager == null)
                    adManager = AdManager.getInstance(activity);
                adManager.requestAd(item.item, this, item.gdtSdk, item.sdkTypes);
            } else {
                this.position = position;
                this.card = card;

                // Only the first card is shown. An empty list throws, and the catch hides the
                // card.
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
                    adManager.requestAd(item.item, this, item.gdtSdk, item.sdkTypes);
                } else {
                // Download items get the bordered tag with the download label.
                if (item.isDownload == 1) {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(activity.getString(R.string.app_download));
                    typeView.setTextColor(activity.getResources().getColor(R.color.color_bcccf3));
                    typeView.setBackgroundDrawable(tagBackground);
                } else {
                    typeView.setVisibility(View.GONE);
                }

                titleView.setText(item.title);
                if (item.imageUrls != null && item.imageUrls.size() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    // No load listener is passed, so nothing here reacts to load success or
                    // failure.
                    imageView.loadImage(item.imageUrls.get(0), -1);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                }

                // The subtitle takes priority. Otherwise the formatted view count is shown, but
                // only when showNum is above 0.
                if (TextUtils.isEmpty(item.subTitle)) {
                    if (item.showNum > 0) {
                        countView.setVisibility(View.VISIBLE);
                        countView.setText(String.format(activity.getString(R.string.str_tag_see_num), AppUtils.formatCount(item.showNum)));
                    } else {
                        countView.setVisibility(View.GONE);
                    }
                } else {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(item.subTitle);

                    // A subtitle of at most 2 characters is styled as a bordered tag: 9sp text,
                    // 12dp height, 2dp side padding. Longer text is plain grey 11sp with
                    // wrap_content height. Each branch sets the same five properties, so switching
                    // between short and long subtitles fully restyles the view.
                    if (item.subTitle.length() <= 2) {
                        countView.setTextColor(activity.getResources().getColor(R.color.color_bcccf3));
                        countView.setBackgroundDrawable(tagBackground);
                        countView.setTextSize(9);
                        // This cast requires countView's parent to be a LinearLayout. Otherwise it
                        // throws, and the catch hides the card.
                        LinearLayout.LayoutParams countLp = (LinearLayout.LayoutParams) countView.getLayoutParams();
                        countLp.height = AppUtils.dipToPx(activity, 12);
                        countView.setPadding(AppUtils.dipToPx(activity, 2), 0, AppUtils.dipToPx(activity, 2), 0);
                    } else {
                        countView.setTextColor(activity.getResources().getColor(R.color.color_cecece));
                        countView.setBackgroundDrawable(null);
                        countView.setTextSize(11);
                        LinearLayout.LayoutParams countLp = (LinearLayout.LayoutParams) countView.getLayoutParams();
                        countLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        countView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setOuterVisibility(View.GONE);
        }
    }

    /**
     * Shows a loaded ad. The subtitle is preferred over the title, and isExpired shows the
     * download tag. A null ad hides the card. Exceptions here are only logged.
     */
    private void bindAdData() {
        try {
            if (item.item != null) {
                setOuterVisibility(View.VISIBLE);

                adManager.showAd(item.item, layout, LifeDayListView.listTopOffset, LifeDayListView.listBottomOffset);
                if (TextUtils.isEmpty(item.item.getSubtitle())) {
                    titleView.setText(item.item.getTitle());
                } else {
                    titleView.setText(item.item.getSubtitle());
                }

                imageView.setVisibility(View.VISIBLE);
                imageView.loadImage(item.item.getTag(), -1);

                if (item.item.isExpired()) {
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText(activity.getString(R.string.app_download));
                    typeView.setTextColor(activity.getResources().getColor(R.color.color_bcccf3));
                    typeView.setBackgroundDrawable(tagBackground);
                } else {
                    typeView.setVisibility(View.GONE);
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
        // For "gdt" items, a click does nothing until an ad is loaded. Download items open
        // directly only on "WIFI"; otherwise a confirmation dialog comes first.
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

            new ItemSyncThread(this).start();
        }
    }

    /**
     * The dialog is built once per card and reused for later clicks.
     */
    private void showDownloadDialog() {
        if (dialog == null) {
            dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.notice2);
            dialog.setMessage(R.string.str_downlod_dialog_msg);
            dialog.setPositiveButton(activity.getString(R.string.str_downlod), new BigAdStyle3PostClickListener(this));
            dialog.setNegativeButton(activity.getString(R.string.btn_cancel), new BigAdStyle3DismissClickListener(this));
        }
        dialog.show();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onAdLoaded(String gdtSdk, String sdkTypes, LifeItem item) {
        // Ignored when no item is bound. The ad and SDK info are stored on the current LifeCard
        // for later requestAd calls.
        if (this.item != null) {
            this.item.item = item;
            this.item.gdtSdk = gdtSdk;
            this.item.sdkTypes = sdkTypes;
            bindAdData();
        }
    }

    @Override
    public void onUpdate() {
        if (adManager != null) {
            adManager.removeCallbackFromAll(this);
        }
    }

    /** 同 bindCard */
    public void setData(LifeSection card, int position) {
        bindCard(card, position);
    }
}
