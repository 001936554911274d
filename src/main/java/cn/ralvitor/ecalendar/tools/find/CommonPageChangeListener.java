package cn.ralvitor.ecalendar.tools.find;

import android.support.v4.view.ViewPager;

/**
 * MoreToolsCommonActivity的页面切换监听器
 */
class CommonPageChangeListener implements ViewPager.OnPageChangeListener {
    final MoreToolsCommonActivity activity;
    
    CommonPageChangeListener(MoreToolsCommonActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
        // 页面滚动状态改变，暂无具体实现
    }
    
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // 页面滚动，暂无具体实现
    }
    
    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
        // Gestures stay enabled only on the first page. Every other page turns them off.
        if (position == 0) {
            activity.setIsGestureViewEnable(true);
        } else {
            activity.setIsGestureViewEnable(false);
        }
    }
}
