package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;

import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;

/**
 * A page of the public-notice screen (not an Android fragment): it keeps the activity, the notice
 * data source, the shared pull-to-refresh layout and whether it is the page on show.
 */
public class BaseNoticeFragment {
    protected Activity activity;
    protected PubNoticeCache noticeManager;
    /** 由主页面传入的下拉刷新布局 */
    protected PullToRefreshRelativeLayout refreshView;
    /** 当前是否为显示的页面 */
    protected boolean visible = false;

    public BaseNoticeFragment(Activity activity) {
        this.activity = activity;
        noticeManager = PubNoticeCache.getInstance(activity);
    }

    public void setPullRefreshLayout(PullToRefreshRelativeLayout layout) {
        refreshView = layout;
    }

    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
    }
}
