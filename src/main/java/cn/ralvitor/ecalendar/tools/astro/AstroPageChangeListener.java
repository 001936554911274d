package cn.ralvitor.ecalendar.tools.astro;

import android.support.v4.view.ViewPager;

/**
 * Forwards page selection and drag start to the activity; the other pager callbacks are ignored.
 */
class AstroPageChangeListener implements ViewPager.OnPageChangeListener {
    final AstroActivity activity;

    AstroPageChangeListener(AstroActivity activity) {
        this.activity = activity;
    }

    public void onPageSelected(int position) {
        this.activity.updateGestureEnabled();
        AstroActivity.updateTabs(this.activity, position);
        this.activity.pages.get(position).adjustAdHeight();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only the start of a drag is reported; settling and idle states do nothing.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.activity.preloadAdjacentPages();
        }
    }
}
