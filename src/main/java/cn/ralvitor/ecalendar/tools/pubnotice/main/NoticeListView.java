package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a vertical list of notice rows for one topic, each with a subscribe or cancel button.
 * Every refresh rebuilds all rows from topicData.
 */
public class NoticeListView {
    private LinearLayout container;
    Activity activity;
    private View.OnClickListener subscribeListener = new SubscribeClickListener(this);
    /**
     * Zero-based index of this block, shown 1-based in position tags.
     */
    int position;
    PubNoticeCache subscribeManager;
    PublicNoticeCard topicData;
    JSONObject trackParams = new JSONObject();

    public NoticeListView(Activity activity, int position) {
        this.activity = activity;
        this.subscribeManager = PubNoticeCache.getInstance(activity);
        this.position = position;
        initViews();
    }

    private void initViews() {
        this.container = new LinearLayout(this.activity);
        // 1 is LinearLayout.VERTICAL.
        this.container.setOrientation(1);
    }

    public void setTopic(PublicNoticeCard topicData) {
        this.topicData = topicData;
        refresh();
    }

    /**
     * Rebuilds every row from scratch. It runs again after a subscribe or unsubscribe result so
     * the buttons and counts show the updated item.
     */
    final void refresh() {
        this.container.removeAllViews();
        // A null topic or one with no items leaves the container empty and hidden (8 is
        // View.GONE).
        if (this.topicData == null || this.topicData.notices.size() == 0) {
            this.container.setVisibility(8);
            return;
        }
        // The block tag uses the 1-based position; position 2 gives "-1.3".
        String pos = "-1." + (this.position + 1);
        // trackParams is one object reused across refreshes, so put overwrites the previous
        // topic's keys.
        try {
            this.trackParams.put("topic_id", (int) this.topicData.id);
            this.trackParams.put("topic_type", this.topicData.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.container.setVisibility(0);
        for (int i = 0; i < this.topicData.notices.size(); i++) {
            View rootView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_recommend_item, null);
            ETADLayout adLayout = (ETADLayout) rootView.findViewById(R.id.et_layout);
            LinearLayout ll_root = (LinearLayout) rootView.findViewById(R.id.ll_root);
            ETNetworkImageView iv_image = (ETNetworkImageView) rootView.findViewById(R.id.iv_image);
            TextView tv_notice_title = (TextView) rootView.findViewById(R.id.tv_notice_title);
            TextView tv_subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
            TextView tv_subscription = (TextView) rootView.findViewById(R.id.tv_subscription);
            RelativeLayout rl_add = (RelativeLayout) rootView.findViewById(R.id.rl_add);
            ImageView iv_add = (ImageView) rootView.findViewById(R.id.iv_add);
            TextView tv_add = (TextView) rootView.findViewById(R.id.tv_add);
            iv_image.setDisplayMode(ETImageView.DisplayMode.ROUNDED);
            iv_image.setImageRoundedPixel(8);
            PubNotice item = this.topicData.notices.get(i);
            // The row tag adds the 1-based row index; block 2, row 0 gives "-1.3.1".
            String pos2 = "-1." + (this.position + 1) + "." + (i + 1);
            adLayout.setAdInfo((int) item.id, 24, 0);
            adLayout.setExtraInfo(item.contentModel + "", pos2, this.trackParams + "");
            adLayout.setCardEvent("topic_view", (int) this.topicData.id, pos, this.trackParams + "");
            tv_notice_title.setText(item.title);
            iv_image.loadImage(item.imageUrl, -1);
            tv_subtitle.setText(item.desc);
            // A count of zero or below hides the subscriber label.
            if (item.ptcpCount > 0) {
                tv_subscription.setVisibility(0);
                tv_subscription.setText(item.ptcpCount + this.activity.getString(R.string.how_many_people_subscribe));
            } else {
                tv_subscription.setVisibility(8);
            }
            // state 1: already subscribed, the button offers cancelling
            if (item.state == 1) {
                rl_add.setBackgroundResource(R.drawable.bg_public_notice_cancel);
                iv_add.setImageResource(R.drawable.icon_notice_reduce);
                tv_add.setText(this.activity.getString(R.string.btn_cancel));
                tv_add.setTextColor(this.activity.getResources().getColor(R.color.color_cccccc));
            } else {
                rl_add.setBackgroundResource(R.drawable.bg_public_notice_add1);
                iv_add.setImageResource(R.drawable.icon_notice_white_add);
                tv_add.setText(this.activity.getString(R.string.subscribe));
                tv_add.setTextColor(this.activity.getResources().getColor(R.color.white));
            }
            ll_root.setOnClickListener(new NoticeItemClickListener(this, item, pos2));
            // The tag holds the row index so the single shared subscribeListener can find its item
            // in topicData.notices.
            rl_add.setTag(Integer.valueOf(i));
            rl_add.setOnClickListener(this.subscribeListener);
            this.container.addView(rootView);
        }
    }

    public LinearLayout getContainer() {
        return this.container;
    }
}
