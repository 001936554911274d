package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single large-picture card inside the recommend header. Only the first notice of its topic is
 * shown.
 */
public class RecommendBigPicView {
    private View rootView;
    
    private ETADLayout adLayout;
    
    private RelativeLayout container;
    
    private ETNetworkImageView coverImage;
    
    private TextView titleView;
    
    private TextView subscriptionView;
    
    private PublicNoticeCard topic;
    
    JSONObject extraJson = new JSONObject();//统计
    
    Activity activity;
    
    private int index;
    
    public RecommendBigPicView(Activity activity , int index) {
        this.activity = activity;
        this.index = index;
        initViews();
    }
    
    
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.public_notice_recommend_big_pic, null);
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_layout);
        container = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The height is 8/25 of the screen width: a 1080 px width gives 8640/25 = 345 px after
        // integer division.
        containerParams.height = AppConstants.screenWidth * 8 / 25;
        coverImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_cover);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        subscriptionView = (TextView) rootView.findViewById(R.id.tv_subscription);
    }
    
    /*****************************
     * 绑定数据
     * @param topic
     ******************************/
    public void bind(PublicNoticeCard topic) {
        this.topic = topic;
        render();
    }
    
    /*****************************
     * 渲染
     ******************************/
    private void render() {
        // A missing topic, or one with no notices, hides the whole card.
        if (topic == null || topic.notices == null || topic.notices.size() == 0) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // index is 0-based, so index 2 gives "-1.3" and its item "-1.3.1".
        String pos = "-1." + (index + 1);
        
        try {
            // extraJson is reused across binds; these two keys are overwritten each time.
            extraJson.put("topic_id", (int)topic.id);
            extraJson.put("topic_type", topic.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        PubNotice noticeItem = topic.notices.get(0);
        String itemPos = pos + ".1";
        
        rootView.setVisibility(View.VISIBLE);
        adLayout.setAdInfo((int)noticeItem.id, 24, 0);
        adLayout.setExtraInfo("" + noticeItem.contentModel, itemPos, "" + extraJson);
        adLayout.setCardEvent("topic_view", (int)topic.id, pos, "" + extraJson);
        coverImage.loadImage(noticeItem.imageUrl, -1);
        titleView.setText(noticeItem.title);
        subscriptionView.setText(AppUtils.formatCount(noticeItem.ptcpCount) + activity.getString(R.string.how_many_people_subscribe));
        // A new listener is set on every render so it carries the current notice and position.
        container.setOnClickListener(new RecommendItemClickListener(this, noticeItem, itemPos));
    }
    
    /*****************************
     * 获取view
     ******************************/
    public View getView() {
        return rootView;
    }
}
