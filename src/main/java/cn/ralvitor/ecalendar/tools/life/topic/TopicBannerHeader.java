package cn.ralvitor.ecalendar.tools.life.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicInfo;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Banner header of topic cards with a page indicator. It is hidden when there are no topics.
 */
public class TopicBannerHeader {
    private Activity activity;
    private View bannerRoot;
    private ETBannerView banner;
    ETADLayout adLayout;
    LinearLayout indicatorLayout;

    public View getView() {
        return bannerRoot;
    }

    public TopicBannerHeader(Activity act) {
        activity = act;
        initViews();
    }

    public void bindToList(ViewGroup vp, ListView parent) {
        banner.attachToList(vp, parent);
    }

    private void initViews() {
        bannerRoot = LayoutInflater.from(activity).inflate(R.layout.life_topic_banner, null);
        // Height is 9/16 of screen width. For example, 1080 gives 607px after integer division.
        bannerRoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppConstants.screenWidth * 9 / 16));
        adLayout = (ETADLayout) bannerRoot.findViewById(R.id.bannerlayout);
        indicatorLayout = (LinearLayout) bannerRoot.findViewById(R.id.apps_indicator);
        banner = (ETBannerView) bannerRoot.findViewById(R.id.apps_banner);
        banner.setADLongTime(5000);
        banner.setIndicatorListener(new BannerPageListener(this));
    }

    ArrayList<TopicInfo> topics;

    public boolean hasTopics() {
        return topics != null && topics.size() > 0;
    }

    public void startAutoScroll() {
        banner.startAutoScroll();
    }

    public void stopAutoScroll() {
        banner.stopAutoScroll();
    }

    /**
     * Any exception is swallowed, so the header may be left partly built.
     */
    public void setTopics(ArrayList<TopicInfo> list) {
        try {
            renderTopics(list);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void renderTopics(ArrayList<TopicInfo> list) {
        // Null or empty input only hides the banner; the previous topics field is kept.
        if (list == null || list.size() == 0) {
            bannerRoot.setVisibility(View.GONE);
            return;
        }
        bannerRoot.setVisibility(View.VISIBLE);
        topics = list;

        int count = topics.size();
        if (count > 0) {
            View[] arr = new View[count];
            for (int i = 0; i < count; i++) {
                TopicInfo topic = topics.get(i);
                arr[i] = LayoutInflater.from(activity).inflate(R.layout.topic_head_banner_item_view, null);
                ETNetworkImageView iv = (ETNetworkImageView) arr[i].findViewById(R.id.iv_toipc);
                TextView tv_topic = (TextView) arr[i].findViewById(R.id.tv_topic);
                TextView tv_people = (TextView) arr[i].findViewById(R.id.tv_peoples);
                iv.loadImage(topic.imageUrl, -1);
                tv_topic.setText("#" + topic.name + "#");
                tv_people.setText(topic.joinCount + ApplicationManager.appContext.getResources().getString(R.string.people_canyu));
            }
            banner.setVisibility(View.VISIBLE);
            banner.setADCustomView(arr);
            if (count > 0) {
                // Ad and click info come from the first topic only.
                adLayout.setAdInfo(topics.get(0).id, 7, 0);
                adLayout.setTongjiInfo("", 1, 1);
                trackAdExposure();
            }
            indicatorLayout.removeAllViews();
            // Dots show only for two or more topics, with the first one selected.
            if (count > 1) {
                int pad = AppUtils.dp2px(ApplicationManager.appContext, 4);
                for (int j = 0; j < count; j++) {
                    ImageView icon = new ImageView(activity);
                    if (j == 0) {
                        icon.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        icon.setImageResource(R.drawable.banner_point_g_bg);
                    }
                    icon.setPadding(pad, 0, pad, 0);
                    indicatorLayout.addView(icon);
                }
            }
        }
    }

    /**
     * Updates join counts in place without rebuilding pages. Banner child i is paired with list
     * entry i. A shorter list throws, is caught, and leaves the remaining counts unchanged.
     */
    public void updateJoinCounts(ArrayList<TopicInfo> list) {
        try {
            if (list == null || list.size() <= 0 || banner == null) {
                return;
            }
            this.topics = list;
            int count = banner.getChildCount();
            for (int i = 0; i < count; i++) {
                View topic = banner.getChildAt(i);
                TextView tv_people = (TextView) topic.findViewById(R.id.tv_peoples);
                if (tv_people != null) {
                    tv_people.setText(list.get(i).joinCount + ApplicationManager.appContext.getResources().getString(R.string.people_canyu));
                }
            }
        } catch (Exception e) {
        }
    }

    void openTopic(TopicInfo topic) {

        // The click is reported before the detail screen opens. The id is passed as a string.
        adLayout.reportClick();

        Intent intent = new Intent(activity, TopicDetailActivity.class);
        TopicDetailActivity.putTopicExtras(intent, "" + topic.id, topic.name);
        activity.startActivity(intent);
    }

    public void trackAdExposure() {
        try {
            // Uses the same exposure window as TopicDetailActivity.trackAdExposure.
            int statusTop = AppUtils.getStatusBarHeight(activity) + AppUtils.getStatusBarHeight(activity) + AppUtils.dp2px(activity, 48);
            int statusBottom = AppConstants.screenHeight;
            AdExposureUtil.trackExposure(adLayout, statusTop, statusBottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
