package cn.ralvitor.ecalendar.tools.life;

import android.support.v4.view.ViewPager;

import cn.ralvitor.ecalendar.common.StatisticsUtils;

class TagsPageChangeListener implements ViewPager.OnPageChangeListener {
    private final LifeMoreTagsContentActivity activity;

    TagsPageChangeListener(LifeMoreTagsContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The size check keeps the statistics call from reading past the tag list when there are
        // more pages than tags. The tab strip still scrolls either way.
        if (activity.tags != null && activity.tags.size() > position) {
            StatisticsUtils.logEvent("click", activity.tags.get(position).id, 1, 0, "-2." + position, "");
        }
        activity.scrollToSelectedTab();
        // Only the first page enables the gesture view. Every other page disables it.
        if (position == 0) {
            activity.setIsGestureViewEnable(true);
        } else {
            activity.setIsGestureViewEnable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
