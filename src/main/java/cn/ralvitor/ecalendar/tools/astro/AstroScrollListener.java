package cn.ralvitor.ecalendar.tools.astro;

import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;

class AstroScrollListener implements ObservableScrollView.ScrollViewListener {
    final AstroView astroView;

    AstroScrollListener(AstroView astroView) {
        this.astroView = astroView;
    }

    /**
     * scrollCallback must be set through setCallback first; PagerSetupTask sets it for every page.
     */
    public void onScrollChanged2(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.astroView.scrollCallback.onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    // snaps the header either fully open or fully collapsed
    public void onOverScroll(boolean direction, int offset) {
        // Only offsets within the 128dp header range snap, e.g. 0 to 384 px at density 3.
        if (offset >= 0 && offset <= AppUtils.dipToPx(this.astroView.activity, 128.0f)) {
            if (direction) {
                // One direction snaps open only within the last 10dp (above 118dp); the other
                // snaps open beyond the first 10dp.
                if (offset > AppUtils.dipToPx(this.astroView.activity, 118.0f)) {
                    this.astroView.scrollView.smoothScrollTo(0, AppUtils.dipToPx(this.astroView.activity, 128.0f));
                } else {
                    this.astroView.scrollView.smoothScrollTo(0, 0);
                }
            } else if (offset > AppUtils.dipToPx(this.astroView.activity, 10.0f)) {
                this.astroView.scrollView.smoothScrollTo(0, AppUtils.dipToPx(this.astroView.activity, 128.0f));
            } else {
                this.astroView.scrollView.smoothScrollTo(0, 0);
            }
        }
        // Ad exposure is rechecked after every over-scroll, snapped or not.
        this.astroView.adjustAdHeight();
    }
}
