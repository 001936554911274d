package cn.ralvitor.ecalendar.tools.life.topic;

import android.widget.ImageView;

import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar2.R;

/**
 * Keeps the banner's indicator dots and event data in step with the selected page.
 */
class BannerPageListener implements ETBannerView.BannerPageChangeListener {
    final TopicBannerHeader banner;

    BannerPageListener(TopicBannerHeader topicbannerheader) {
        banner = topicbannerheader;
    }

    @Override
    public void onPageSelected(int position) {
        int count;
        if (banner.topics == null)
            count = 0;
        else
            count = banner.topics.size();
        // Pages beyond the topic list, or any page when there are no topics, are ignored.
        if (position >= count)
            return;
        for (int i = 0; i < count; i++) {
            ImageView imageview = (ImageView) banner.indicatorLayout.getChildAt(i);
            // Stops at the first missing dot, so the event data and height are then left
            // unchanged.
            if (imageview == null)
                return;
            if (i == position)
                imageview.setImageResource(R.drawable.banner_point_g_sel);
            else
                imageview.setImageResource(R.drawable.banner_point_g_bg);
        }

        banner.adLayout.setAdInfo(banner.topics.get(position).id, 7, 0);
        banner.adLayout.setTongjiInfo("", 1, 1);
        banner.trackAdExposure();
    }

    @Override
    public void onItemClick(int i) {
        // Clicks on a page beyond the topic list are ignored.
        if (i >= banner.topics.size())
            return;
        banner.openTopic(banner.topics.get(i));
    }
}
