/*
 * Builds the recommend tab from a layout and puts all content into a RecommendHeaderView above an
 * empty list. Notice blocks are loaded through PubNoticeCache. A loading flag lets only one load
 * run at a time, and a refresh asked for while the page is hidden waits in needRefresh until the
 * page shows. Results are applied on the UI thread, and the callback that ends the load also
 * resets the shared pull-to-refresh layout.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;
import cn.ralvitor.ecalendar.tools.pubnotice.request.PubNoticeCache;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * The "recommend" tab: a list whose header (RecommendHeaderView) holds the banner and the notice
 * blocks of the day. Cached blocks show first, then the network's.
 */
public class RecommendFragment extends BaseNoticeFragment {

    private View rootView;
    private ListView listView;
    private LoadingView loadingView;
    private RecommendHeaderView headerView;
    /**
     * Set by markStale while the page is hidden; the next onVisibilityChanged(true) clears it and
     * refreshes instead of only calling onShow.
     */
    private boolean needRefresh = false;
    /**
     * True from the start of a load until the callback with code 3; while it is set, refresh()
     * returns at once.
     */
    private boolean loading = false;

    public RecommendFragment(Activity activity) {
        super(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_recommend, null);
        listView = (ListView) rootView.findViewById(R.id.listView);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        headerView = new RecommendHeaderView(activity);
        listView.addHeaderView(headerView.getView());
        // Everything is in the header; the list itself has no rows.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        // The first load starts as soon as the page is built, before a pull layout is set or the
        // page is shown.
        refresh();
    }

    /** 顶部轮播图在分页容器中滑动时不让分页切换 */
    public void setViewPager(ViewPager viewPager) {
        headerView.bindScroll(viewPager, listView);
    }

    public View getView() {
        return rootView;
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // A page view is recorded every time the page shows, whether or not a refresh follows.
            StatisticsUtils.recordEvent("page_view", -1, 24, 0, "", "");
            if (needRefresh) {
                needRefresh = false;
                refresh();
            } else {
                headerView.onShow();
            }
        }
    }

    /** 隐藏时只做标记，等下次显示再刷新 */
    public void markStale() {
        if (visible) {
            refresh();
        } else {
            needRefresh = true;
        }
    }

    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        noticeManager.loadNoticeList(new PubNoticeCache.NoticeListCallback() {
            @Override
            public void onResult(final boolean success, final ArrayList<PublicNoticeCard> data, final int code) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // code 0: cached blocks, 1: blocks from the network, 3: the load has ended.
                        if (data != null && data.size() > 0) {
                            // Each non-empty batch goes to setTopics. An empty or null batch
                            // leaves the header and the loading view as they are.
                            headerView.setTopics(data);
                            loadingView.setVisibility(View.GONE);
                            if (visible) {
                                headerView.onShow();
                            }
                        }
                        if (code == 3) {
                            loading = false;
                            loadingView.setVisibility(View.GONE);
                            // refreshView stays null until setPullRefreshLayout is called, as for
                            // the load started in the constructor.
                            if (refreshView != null && refreshView.isRefreshing()) {
                                refreshView.reset();
                            }
                        }
                    }
                });
            }
        });
    }
}
