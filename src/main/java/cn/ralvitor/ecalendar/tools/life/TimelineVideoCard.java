package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Section card with up to four video tiles in two rows of two. A title row and a "more" row open
 * the section's target.
 */
public class TimelineVideoCard extends BaseCard implements View.OnClickListener {
    private ETADLayout[] videoItems;
    private ETNetworkImageView[] itemImages;
    private LinearLayout createLayout, titleLayout, downLayout;
    private ETNetworkImageView coverImage;
    private TextView titleText, moreText, itemNames[], itemTimes[];
    private LifeSection data;
    private int position;

    public TimelineVideoCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_timeline_more_video, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // Exactly four slots, matching rl_0 to rl_3. Cards past the fourth are never shown.
        videoItems = new ETADLayout[4];
        itemImages = new ETNetworkImageView[4];
        itemNames = new TextView[4];
        itemTimes = new TextView[4];

        coverImage = (ETNetworkImageView) view.findViewById(R.id.img_title);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        videoItems[0] = (ETADLayout) view.findViewById(R.id.rl_0);
        videoItems[1] = (ETADLayout) view.findViewById(R.id.rl_1);
        videoItems[2] = (ETADLayout) view.findViewById(R.id.rl_2);
        videoItems[3] = (ETADLayout) view.findViewById(R.id.rl_3);
        itemImages[0] = (ETNetworkImageView) view.findViewById(R.id.img_bg_0);
        itemImages[1] = (ETNetworkImageView) view.findViewById(R.id.img_bg_1);
        itemImages[2] = (ETNetworkImageView) view.findViewById(R.id.img_bg_2);
        itemImages[3] = (ETNetworkImageView) view.findViewById(R.id.img_bg_3);
        itemTimes[0] = (TextView) view.findViewById(R.id.tv_time_0);
        itemTimes[1] = (TextView) view.findViewById(R.id.tv_time_1);
        itemTimes[2] = (TextView) view.findViewById(R.id.tv_time_2);
        itemTimes[3] = (TextView) view.findViewById(R.id.tv_time_3);
        itemNames[0] = (TextView) view.findViewById(R.id.tv_name_0);
        itemNames[1] = (TextView) view.findViewById(R.id.tv_name_1);
        itemNames[2] = (TextView) view.findViewById(R.id.tv_name_2);
        itemNames[3] = (TextView) view.findViewById(R.id.tv_name_3);

        createLayout = (LinearLayout) view.findViewById(R.id.ll_create);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        downLayout = (LinearLayout) view.findViewById(R.id.ll_down);

        createLayout.setOnClickListener(this);
        videoItems[0].setOnClickListener(this);
        videoItems[1].setOnClickListener(this);
        videoItems[2].setOnClickListener(this);
        videoItems[3].setOnClickListener(this);
        titleLayout.setOnClickListener(this);

        // Each tile is half of the screen width minus 36dp, with height 20/29 of that width.
        // Example: 1080px at density 3 gives (1080 - 108) / 2 = 486 wide and 20 * 486 / 29 = 335
        // high, with integer division truncating.
        int width = (AppConstants.screenWidth - AppUtils.dipToPx(activity, 36.0F)) / 2;
        int height = 20 * width / 29;

        LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(width, height);
        LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(width, height);
        // Only the left tile gets the 5dp right margin, which forms the gap. The two params
        // objects are shared by both rows.
        paramsLeft.rightMargin = AppUtils.dipToPx(activity, 5.0F);

        videoItems[0].setLayoutParams(paramsLeft);
        videoItems[1].setLayoutParams(paramsRight);
        videoItems[2].setLayoutParams(paramsLeft);
        videoItems[3].setLayoutParams(paramsRight);
    }

    public void bindData(LifeSection data, int position) {
        try {
            // Unlike TimelineMoreCard, there is no expanded check. Rebinding the same section
            // object changes nothing, including position.
            if (this.data != data) {
                this.position = position;
                this.data = data;
                ArrayList<LifeCard> dataList = data.cards;
                if (dataList != null && dataList.size() > 0) {
                    setOuterVisibility(View.VISIBLE);
                    AppUtils.setShapeBackground(createLayout, 3, parseColorWithAlpha(153, data.titleColor),
                            parseColorWithAlpha(153, data.titleColor),
                            activity.getResources().getColor(R.color.white),
                            activity.getResources().getColor(R.color.black_10),
                            AppUtils.dipToPx(activity, 14.0F));
                    moreText.setTextColor(Color.parseColor(data.titleColor));
                    titleText.setText(data.titleText);
                    titleText.setTextColor(Color.parseColor(data.titleColor));
                    coverImage.loadImage(data.titleIcon, -1);

                    createLayout.setVisibility(data.hasMore == 0 ? View.GONE : View.VISIBLE);
                    // The second row is shown only when there are more than two cards.
                    if(dataList.size() > 2){
                        downLayout.setVisibility(View.VISIBLE);
                    }else{
                        downLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < 4; i++) {
                        if (i < dataList.size()) {
                            LifeCard item = dataList.get(i);
                            videoItems[i].setVisibility(View.VISIBLE);

                            int id = item.itemId;
                            String adLoc = "-1." + this.data.note + "." + position + "." + i;
                            JSONObject jo = new JSONObject();
                            jo.put("card_id", this.data.id);
                            videoItems[i].setAdInfo(id, 1, item.isAnchor);
                            videoItems[i].setExtraInfo(item.contentModel, adLoc, jo + "");
                            // Card info uses the section location without the item index; adLoc
                            // above includes it.
                            videoItems[i].setCardInfo(this.data.id, "-1." + this.data.note + "." + position);

                            // A card with no image URL leaves the tile showing whatever image it
                            // loaded before.
                            if (item.imageUrls != null && item.imageUrls.size() > 0) {
                                itemImages[i].loadImage(item.imageUrls.get(0), -1);
                            }
                            itemNames[i].setText(item.title);
                            // The time label is always hidden.
                            itemTimes[i].setVisibility(View.GONE);
                        } else {
                            // INVISIBLE keeps the empty slot's space in its row. The slot also
                            // cannot receive clicks, so the cards.get calls in onClick only run
                            // for bound tiles.
                            videoItems[i].setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    setOuterVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure hides the whole section. This includes a titleColor that
            // Color.parseColor rejects.
            setOuterVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Logged for every click, including tile clicks, before the branch below.
        StatisticsUtils.onEvent("get_more", data.id, 1, 0,
                "-1." + data.note + "." +  position, "");
        // With no clickUrl, the tag list opens without a tab id. An actionType other than webview,
        // post or tab opens nothing.
        if (v.getId() == R.id.ll_create || v.getId() == R.id.ll_title) {
            if (TextUtils.isEmpty(data.clickUrl)) {
                Intent i1 = new Intent(activity, LifeMoreTagsContentActivity.class);
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i1);
            } else {
                if (data.actionType.equals("webview")) {
                    if (!AppUtils.handleSpecialUrl(activity, data.clickUrl)) {
                        Intent i = new Intent(activity, WebViewActivity.class);
                        // jd.com links are rewritten first; an empty result cancels the open after
                        // the event was logged.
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
                    i.putExtra("tid", data.clickUrl);
                    activity.startActivity(i);
                } else if (data.actionType.equals("tab")) {
                    Intent i = new Intent(activity, LifeMoreTagsContentActivity.class);
                    i.putExtra("tab_id", data.clickUrl);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            }
        } else {
            // Tile n always shows data.cards item n, so the view id gives the card index directly.
            if (v.getId() == R.id.rl_0) {
                videoItems[0].handleLifeClick(data.cards.get(0));
            } else if (v.getId() == R.id.rl_1) {
                videoItems[1].handleLifeClick(data.cards.get(1));
            } else if (v.getId() == R.id.rl_2) {
                videoItems[2].handleLifeClick(data.cards.get(2));
            } else if (v.getId() == R.id.rl_3) {
                videoItems[3].handleLifeClick(data.cards.get(3));
            }
        }
    }

    /** 同 bindData */
    public void setData(LifeSection data, int position) {
        bindData(data, position);
    }
}
