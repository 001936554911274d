package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Section card that lists each LifeCard of a LifeSection as its own child view between 1px
 * dividers. A title row and a "more" row open the section's target.
 */
public class TimelineMoreCard extends BaseCard implements View.OnClickListener {
    private LinearLayout createLayout, contentLayout, titleLayout;
    private ETNetworkImageView titleImage;
    private TextView titleText, moreText;
    private LifeSection data;
    private LinearLayout.LayoutParams dividerParams;
    private int position;
    /**
     * Indexes in data.cards whose adSource is "gdt". These let a rebind of the same section
     * refresh only those ad items.
     */
    private ArrayList<Integer> gdtIndexes;

    public TimelineMoreCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_timeline_more_item_card, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        gdtIndexes = new ArrayList<>();
        dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        titleImage = (ETNetworkImageView) view.findViewById(R.id.img_title);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        createLayout = (LinearLayout) view.findViewById(R.id.ll_create);
        createLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
    }

    public void bindData(LifeSection data, int position) {
        try {
            // A full rebuild happens when a different section is bound, or the same one is flagged
            // expanded. The flag is cleared here, so later binds of this same section take the
            // ad-only path below.
            if (this.data != data || data.expanded) {
                this.position = position;
                this.data = data;
                this.data.expanded = false;

                ArrayList<LifeCard> contentList = data.cards;
                gdtIndexes.clear();
                if (contentList != null && contentList.size() > 0) {
                    // Both fill colors are titleColor with alpha 153 of 255, about 60% opaque.
                    AppUtils.setShapeBackground(createLayout, 3, parseColorWithAlpha(153, data.titleColor),
                            parseColorWithAlpha(153, data.titleColor),
                            activity.getResources().getColor(R.color.white),
                            activity.getResources().getColor(R.color.black_10),
                            AppUtils.dipToPx(activity, 14.0F));
                    moreText.setTextColor(Color.parseColor(data.titleColor));
                    setOuterVisibility(View.VISIBLE);

                    titleText.setText(data.titleText);
                    titleText.setTextColor(Color.parseColor(data.titleColor));
                    titleImage.loadImage(data.titleIcon, -1);
                    // hasMore 0 hides the "more" button; any other value shows it.
                    createLayout.setVisibility(data.hasMore == 0 ? View.GONE : View.VISIBLE);

                    // After the rebuild, the children are laid out as: divider at 0, card i at 1 +
                    // 2i, and one divider after each card. A card whose layout matches no case
                    // adds no views, which shifts that mapping for every later card.
                    contentLayout.removeAllViews();

                    for (int i = 0; i < contentList.size(); i++) {
                        LifeCard card = contentList.get(i);
                        // A null adSource throws here, and the catch below hides the whole
                        // section.
                        if (card.actionType.equals("gdt")) {
                            gdtIndexes.add(i);
                        }
                        JSONObject jo = new JSONObject();
                        jo.put("card_id", this.data.id);
                        String cardPos = "-1." + this.data.note + "." + position + "." + i;
                        String adPos = "-1." + this.data.note + "." + position;

                        switch (card.layout) {
                            case 100:
                            case 112:
                            case 111:
                                LifeBigPicStyleCard card3 = new LifeBigPicStyleCard(activity, 1, 1);
                                card3.setData(card, position, 1);
                                card3.setExtraInfo(card.contentModel, cardPos, jo + "");
                                card3.setCardInfo(data.id, adPos);
                                // Only the first item gets a divider above it, so every item ends
                                // with exactly one below.
                                if (i == 0) {
                                    contentLayout.addView(createDivider(), dividerParams);
                                }
                                // The tag lets the ad-only refresh recover the item object from
                                // its view. MorePicturesView is not tagged, so that refresh passes over
                                // it.
                                card3.getView().setTag(card3);
                                contentLayout.addView(card3.getView());
                                contentLayout.addView(createDivider(), dividerParams);
                                break;
                            case 101:
                                OnePictureCard item1 = new OnePictureCard(activity, 1);
                                item1.bindItem(card, position, 1);
                                item1.setAdTracking(card.contentModel, cardPos, jo + "");
                                item1.setAdPosition(data.id, adPos);
                                if (i == 0) {
                                    contentLayout.addView(createDivider(), dividerParams);
                                }
                                item1.getView().setTag(item1);
                                contentLayout.addView(item1.getView());
                                contentLayout.addView(createDivider(), dividerParams);
                                break;
                            case 102:
                                MorePicturesView item2 = new MorePicturesView(activity, 1);
                                item2.bindData(card, position, 1);
                                item2.setAdInfo(card.contentModel, cardPos, jo + "");
                                item2.setAdPosition(data.id, adPos);
                                if (i == 0) {
                                    contentLayout.addView(createDivider(), dividerParams);
                                }
                                contentLayout.addView(item2.getView());
                                contentLayout.addView(createDivider(), dividerParams);
                                break;
                            case 114:
                                LifeBigPicLeftCard card5 = new LifeBigPicLeftCard(activity);
                                card5.setData(card, position, 1);
                                card5.setExtraInfo(card.contentModel, cardPos, jo + "");
                                card5.setCardInfo(data.id, adPos);
                                if (i == 0) {
                                    contentLayout.addView(createDivider(), dividerParams);
                                }
                                card5.getView().setTag(card5);
                                contentLayout.addView(card5.getView());
                                contentLayout.addView(createDivider(), dividerParams);
                                break;
                        }
                    }
                } else {
                    setOuterVisibility(View.GONE);
                }
            } else {
                //如果有广告item，则广告进行 update
                //不更新其他类型item
                if (gdtIndexes.size() > 0) {
                    //更新广告
                    for (int i = 0; i < gdtIndexes.size(); i++) {
                        ArrayList<LifeCard> contentList = data.cards;
                        int index = gdtIndexes.get(i);
                        // Example: index 2 maps to child 5, after divider 0, card 1, divider 2,
                        // card 3 and divider 4.
                        int layoutIndex = 1 + index * 2;
                        LifeCard card = contentList.get(index);

                        // The bound check skips indexes whose views were never added, such as when
                        // an earlier build stopped partway.
                        if (layoutIndex < contentLayout.getChildCount()) {
                            Object tag = contentLayout.getChildAt(layoutIndex).getTag();
                            if (tag instanceof OnePictureCard) {
                                ((OnePictureCard)tag).bindItem(card, position, 1);
                            } else if (tag instanceof LifeBigPicStyleCard) {
                                ((LifeBigPicStyleCard)tag).setData(card, position, 1);
                            } else if (tag instanceof LifeBigPicLeftCard) {
                                ((LifeBigPicLeftCard)tag).setData(card, position, 1);
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any failure hides the whole section. This includes a titleColor that
            // Color.parseColor rejects.
            e.printStackTrace();
            setOuterVisibility(View.GONE);
        }
    }

    private View createDivider() {
        ImageView line = new ImageView(activity);
        // Height comes from dividerParams (1px), so this is a full-width thin line.
        line.setBackgroundColor(Color.parseColor("#efefef"));
        return line;
    }

    @Override
    public void onClick(View v) {
        // The create row and the title row behave the same. The stats event is logged before any
        // navigation, even when nothing opens.
        if (v.getId() == R.id.ll_create || v.getId() == R.id.ll_title) {
            StatisticsUtils.onEvent("get_more", data.id, 1, 0,
                    "-1." + data.note + "." + position, "");
            // With no clickUrl, the tag list opens without a tab id. An actionType other than
            // webview, post or tab opens nothing.
            if (TextUtils.isEmpty(data.clickUrl)) {
                Intent i1 = new Intent(activity, LifeMoreTagsContentActivity.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i1);
            } else {
                if (data.actionType.equals("webview")) {
                    // A true result means the special URL handler took care of the URL, so no web
                    // view is opened.
                    if (!AppUtils.handleSpecialUrl(activity, data.clickUrl)) {
                        Intent i = new Intent(activity, WebViewActivity.class);
                        // jd.com links are rewritten first; an empty result cancels the open.
                        if (data.clickUrl.contains("jd.com")) {
                            String url = LifeShareUtil.appendDeviceId(activity, data.clickUrl);
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            i.putExtra("webUrl", url);
                        } else {
                            i.putExtra("webUrl", data.clickUrl);
                        }
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                } else if (data.actionType.equals("post")) {
                    Intent i = new Intent(activity, LifeDetailsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // For "post", clickUrl carries the thread id; for "tab" below, it carries the
                    // tab id.
                    i.putExtra("tid", data.clickUrl);
                    activity.startActivity(i);
                } else if (data.actionType.equals("tab")) {
                    Intent i = new Intent(activity, LifeMoreTagsContentActivity.class);
                    i.putExtra("tab_id", data.clickUrl);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            }
        }

    }

    /** 同 bindData */
    public void setData(LifeSection data, int position) {
        bindData(data, position);
    }
}
