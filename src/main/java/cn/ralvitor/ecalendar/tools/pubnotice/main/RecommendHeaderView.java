package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header of the recommend list: a banner built from the first type-1 topic, followed by one
 * view per topic of type 2, 3 or 4.
 */
public class RecommendHeaderView {
    private View rootView;
    
    ETADLayout adLayout;
    
    private  RelativeLayout container;
    
    private  ETBannerView bannerView;
    
    LinearLayout indicatorLayout;
    
    private  LinearLayout contentLayout;
    
    private  View[] bannerViews;
    
    private  ETNetworkImageView[] bannerImages;
    
    private  TextView[] bannerTitles;
    
    private  TextView[] bannerSubtitles;
    
    private  int topicId;
    
    private  ArrayList<PublicNoticeCard> topics = new ArrayList<>();
    
    JSONObject extraJson = new JSONObject();
    
    private String pageId = "-1.1";
    
    int listTop;

    int listBottom;
    
    private PubNoticeCache dataManager;
    
    Activity  activity;
    
    public RecommendHeaderView(Activity activity) {
        this.activity = activity;
        dataManager = PubNoticeCache.getInstance(activity);
        
        // The same visible band as the category list: below the status bar plus 48dp and 37dp,
        // down to the screen height.
        listTop = AppUtils.getStatusBarHeight(activity) + AppUtils.dp2px(activity, 48) + AppUtils.dp2px(activity, 37);
        listBottom = AppConstants.screenHeight;
        initViews();
    }
    
    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.recommend_fragment_headview, null);
        container = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_layout);
        bannerView = (ETBannerView) rootView.findViewById(R.id.et_banner);
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        // 8/25 of the screen width, e.g. 1080 px gives 345 px.
        bannerParams.height = AppConstants.screenWidth * 8 / 25;
        bannerView.setADLongTime(5000);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
    }

    /*****************************
     * 返回rootView
     ******************************/
    public View getView() {
        return rootView;
    }
    
    /*******************************
     * 绑定ListView滚动
     * @params parent
     * @params listView
     *******************************/
    public void bindScroll(ViewGroup parent, ListView listView) {
        bannerView.bindScroll(parent, listView);
    }
    
    /**
     * Keeps the given list, not a copy, and rebuilds banner and content at once.
     */
    public void setTopics(ArrayList<PublicNoticeCard> topics) {
        this.topics = topics;
        refresh();
    }
    
    private void refresh() {
        renderBanner();
        renderContent();
    }
    
    private void renderBanner() {
        PublicNoticeCard bannerTopic = null;
        for (PublicNoticeCard topic : topics) {
            // Only the first type-1 topic feeds the banner, and its notices must be non-null.
            if (topic.type == 1) {
                bannerTopic = topic;
                break;
            }
        }
        
        // With no banner topic, or an empty one, banner and dots are hidden. topicId and extraJson
        // keep their earlier values.
        if (bannerTopic == null || bannerTopic.notices.size() <= 0) {
            adLayout.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            return;
        }
            
        adLayout.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.VISIBLE);
        int count = bannerTopic.notices.size();
        topicId = (int) bannerTopic.id;
        try {
            extraJson.put("topic_id", topicId);
            extraJson.put("type_id", bannerTopic.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The arrays are rebuilt on each render, one slot per notice. Old dots are cleared so
        // repeated renders do not stack them.
        bannerViews = new View[count];
        bannerImages = new ETNetworkImageView[count];
        bannerTitles = new TextView[count];
        bannerSubtitles = new TextView[count];
        indicatorLayout.removeAllViews();
        int margin = AppUtils.dp2px(ApplicationManager.appContext, 2);
        for (int i = 0; i < count; i ++) {
            bannerViews[i] = LayoutInflater.from(activity).inflate(R.layout.recommend_fragment_banner_view, null);
            bannerImages[i] = (ETNetworkImageView) bannerViews[i].findViewById(R.id.iv_image);
            bannerTitles[i] = (TextView) bannerViews[i].findViewById(R.id.tv_subscription_text);
            bannerSubtitles[i] = (TextView) bannerViews[i].findViewById(R.id.tv_title);
            PubNotice item = bannerTopic.notices.get(i);
            bannerImages[i].loadImage(item.imageUrl, -1);
            bannerSubtitles[i].setText(item.title);
            
            // The subscriber line shows only for a positive count, and uses the raw number.
            if (item.ptcpCount > 0) {
                bannerTitles[i].setVisibility(View.VISIBLE);
                bannerTitles[i].setText(item.ptcpCount + activity.getString(R.string.how_many_people_subscribe));
            }else {
                bannerTitles[i].setVisibility(View.GONE);
            }
            
            // A single notice gets no dots. With several, the first dot starts selected.
            if (count > 1) {
                ImageView indicator = new ImageView(activity);
                if (i == 0) {
                    indicator.setImageResource(R.drawable.banner_point_g_sel);
                }else {
                    indicator.setImageResource(R.drawable.banner_point_g_bg);
                }
                indicator.setPadding(margin, 0, margin, 0);
                indicatorLayout.addView(indicator);
            }
        }
        bannerView.setADCustomView(bannerViews);
        // Exposure is set up for the first notice only, tagged "-1.1.1". BannerPageListener
        // receives the count and the topic.
        adLayout.setCardEvent("", -1000, "", "");
        adLayout.setAdInfo((int)bannerTopic.notices.get(0).id, 24, 0);
        adLayout.setExtraInfo("" + bannerTopic.notices.get(0).contentModel, "-1.1." + 1, "" + extraJson);
        adLayout.reportViewIfVisible(listTop, listBottom);
        bannerView.setIndicatorListener(new BannerPageListener(this, count, bannerTopic));
    }
    
    
    /*****************************
     * 渲染界面，3中类型topic,动态数据
     ******************************/
    private void renderContent() {
        // Content is rebuilt from scratch on every call, creating new views each time.
        contentLayout.removeAllViews();
        
        for (int i = 0; i < topics.size(); i ++) {
            PublicNoticeCard topic = topics.get(i);
            if(topic.type == 2) {
                // i is the index in the full list, which includes the banner topic and skipped
                // types. So a type-4 topic at index 1 is tagged "-1.2".
                TopicView view = new TopicView(activity, i);
                view.setTopic(topic);
                contentLayout.addView(view.getView());
            }else if (topic.type == 3) {
                NoticeListView view = new NoticeListView(activity, i);
                view.setTopic(topic);
                contentLayout.addView(view.getContainer(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }else if (topic.type == 4) {
                //大图
                RecommendBigPicView view = new RecommendBigPicView(activity, i);
                view.bind(topic);
                contentLayout.addView(view.getView());
            }
        }
    }
    
    public void onShow() {
        // Uses topicId and extraJson from the last banner render; topicId stays 0 if no banner was
        // ever shown.
        adLayout.setCardEvent("topic_view", topicId, pageId, "" + extraJson);
        AdExposureUtil.trackExposure(container, listTop, listBottom);
    }
}
