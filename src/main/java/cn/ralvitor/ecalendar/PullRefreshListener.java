package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshImageBg;

/**
 * Forwards each pull event to mainCallback. While it is null the events are dropped, and
 * onPullReset is never forwarded.
 */
class PullRefreshListener implements PullToRefreshImageBg.OnPullRefreshListener {
    final MainCalendarFragment fragment;

    PullRefreshListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullReset() {
    }

    @Override
    public void onAlphaChanged(int alpha) {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.onAlphaChanged(alpha);
        }

    }

    @Override
    public void onStateChanged(int state) {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.onStateChanged(state);
        }

    }

    @Override
    public void onTouchUp(long time, float x, float y) {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.onTap(time, x, y);
        }

    }

    @Override
    public void onRefresh() {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.onRefresh();
        }

    }

    @Override
    public void onPullLeft() {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.showNext();
        }

    }

    @Override
    public void onPullRight() {
        if (this.fragment.mainCallback != null) {
            this.fragment.mainCallback.showPrevious();
        }

    }
}
