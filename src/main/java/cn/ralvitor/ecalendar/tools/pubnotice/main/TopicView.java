package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic card with an optional title bar and "see all" link, followed by at most three notice tiles
 * side by side.
 */
public class TopicView {
    Activity activity;
    private LinearLayout contentLayout;
    private TextView title;
    private ImageView navIcon;
    private ImageView divider;
    private LinearLayout navLayout;
    private TextView seeAll;
    private View view;
    private View.OnClickListener subscribeListener = new TopicSubscribeClickListener(this);
    int position;
    PubNoticeCache subscribeManager;
    JSONObject statParams = new JSONObject();
    PublicNoticeCard topic;

    public TopicView(Activity activity, int position) {
        this.activity = activity;
        this.subscribeManager = PubNoticeCache.getInstance(activity);
        this.position = position;
        initViews();
    }

    private void initViews() {
        this.view = LayoutInflater.from(this.activity).inflate(R.layout.recommend_fragment_topic_view, null);
        this.title = (TextView) this.view.findViewById(R.id.tv_topic_title);
        this.seeAll = (TextView) this.view.findViewById(R.id.tv_see_all);
        this.navLayout = (LinearLayout) this.view.findViewById(R.id.ll_nav);
        this.contentLayout = (LinearLayout) this.view.findViewById(R.id.ll_content);
        this.navIcon = (ImageView) this.view.findViewById(R.id.iv_nav);
        this.navIcon.setBackgroundColor(AppConstants.themeColorSecondary);
        this.divider = (ImageView) this.view.findViewById(R.id.iv_line);
    }

    public View getView() {
        return this.view;
    }

    public void setTopic(PublicNoticeCard topic) {
        this.topic = topic;
        refresh();
    }

    /**
     * topic must be set before this runs. A card without items is hidden (GONE).
     */
    final void refresh() {
        if (this.topic.notices == null || this.topic.notices.size() == 0) {
            this.view.setVisibility(8);
            return;
        }
        this.view.setVisibility(0);
        // The title bar is hidden only when there is neither a title nor a "more" link.
        if (TextUtils.isEmpty(this.topic.title) && this.topic.showMore == 0) {
            this.navLayout.setVisibility(8);
            this.divider.setVisibility(8);
        } else {
            this.title.setText(this.topic.title);
            this.navLayout.setVisibility(0);
            this.divider.setVisibility(0);
        }
        this.contentLayout.removeAllViews();
        String pos = "-1." + (this.position + 1);
        try {
            // statParams is reused across refreshes, so both keys are overwritten each time.
            this.statParams.put("topic_id", this.topic.id);
            this.statParams.put("topic_type", this.topic.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only showMore == 1 shows the link, while the title bar check above treats any non-zero
        // value as present.
        if (this.topic.showMore == 1) {
            this.seeAll.setVisibility(0);
            this.seeAll.setOnClickListener(new TopicMoreClickListener(this, pos));
        } else {
            this.seeAll.setVisibility(8);
        }
        int itemCount = this.topic.notices.size();
        // Three items share the screen width minus the horizontal paddings
        int itemWidth = (AppConstants.screenWidth - AppUtils.dip2px(this.activity, 44.0f)) / 3;
        int itemMargin = AppUtils.dip2px(this.activity, 12.0f);
        // At 1080 px wide and density 3, 44dp is 132 px, so each tile is (1080 - 132) / 3 = 316
        // px.
        int i = 0;
        // Items after the third are not shown on this card.
        while (i < 3 && i < itemCount) {
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.recommend_fragment_topic_item, null);
            ETADLayout adLayout = (ETADLayout) itemView.findViewById(R.id.et_layout);
            ETNetworkImageView iv_image = (ETNetworkImageView) itemView.findViewById(R.id.iv_image);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_subscription_text = (TextView) itemView.findViewById(R.id.tv_subscription_text);
            ImageView iv_subscribe = (ImageView) itemView.findViewById(R.id.iv_subscribe);
            iv_image.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
            iv_image.setImageRoundedPixel(8);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
            // The image keeps an 11:13 width-to-height ratio; a 316 px tile gets a 373 px image
            // after integer division.
            layoutParams.height = (itemWidth * 13) / 11;
            PubNotice item = this.topic.notices.get(i);
            iv_image.loadImage(item.imageUrl, -1);
            tv_title.setText(item.title);
            if (item.ptcpCount > 0) {
                tv_subscription_text.setVisibility(0);
                // The count is passed through formatCount here, whereas NoticeListView shows the
                // raw number.
                tv_subscription_text.setText(AppUtils.formatCount(item.ptcpCount) + this.activity.getString(R.string.how_many_people_subscribe));
            } else {
                tv_subscription_text.setVisibility(8);
            }
            // State 1 shows the cancel look. Any other value shows the add look.
            iv_subscribe.setBackgroundResource(item.state == 1 ? R.drawable.bg_public_notice_cancel : R.drawable.bg_public_notice_add);
            iv_subscribe.setImageResource(item.state == 1 ? R.drawable.icon_notice_reduce : R.drawable.icon_notice_add1);
            // The tag holds the item index so the shared subscribeListener can find the item.
            iv_subscribe.setTag(Integer.valueOf(i));
            iv_subscribe.setOnClickListener(this.subscribeListener);
            String pos2 = "-1." + (this.position + 1) + "." + (i + 1);
            itemView.setOnClickListener(new TopicItemClickListener(this, item, pos2));
            // -2 is WRAP_CONTENT. Only tiles after the first get the 12dp left margin, so the gaps
            // sit between tiles.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth, -2);
            if (i != 0) {
                layoutParams2.leftMargin = itemMargin;
            }
            adLayout.setAdInfo((int) item.id, 24, 0);
            adLayout.setExtraInfo(item.contentModel + "", pos2, this.statParams + "");
            adLayout.setCardEvent("topic_view", (int) this.topic.id, pos, this.statParams + "");
            this.contentLayout.addView(itemView, layoutParams2);
            i++;
        }
    }
}
