package cn.ralvitor.ecalendar.tools.almanac;

import android.view.View;

import cn.ralvitor.ecalendar.tools.astro.ObservableScrollView;

class ScrollListener implements ObservableScrollView.ScrollViewListener {
    final AlmanacView owner;

    ScrollListener(AlmanacView almanacView) {
        this.owner = almanacView;
    }

    /**
     * Plain scroll changes are ignored. Only an over-scroll at either end triggers adjustLayout.
     */
    @Override
    public void onScrollChanged2(View scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onOverScroll(boolean headOver, int offset) {
        this.owner.adjustLayout();
    }
}
