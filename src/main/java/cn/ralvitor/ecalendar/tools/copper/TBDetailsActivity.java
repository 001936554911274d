package cn.ralvitor.ecalendar.tools.copper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.LoadingViewBottom;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.tools.copper.bean.TbDetailsPage;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;
import cn.ralvitor.ecalendar.tools.copper.view.CopperRecordAdapter;
import cn.ralvitor.ecalendar2.R;

/**
 * "我的账户－猿币详情"页面
 */
public class TBDetailsActivity extends EFragmentActivity implements View.OnClickListener {
    /**
     * 猿币使用详情列表
     */
    ListView listView;

    /**
     * 加载进度
     */
    LoadingView loadingView;

    /**
     * Created with its dialog view hidden.
     */
    LoadingViewBottom bottomLoading;

    /**
     * 列表数据请求时的空白界面（加载或加载错误）
     */
    LinearLayout emptyLayout;

    /**
     * 加载错误描述
     */
    TextView emptyTips;

    PullToRefreshRelativeLayout refreshLayout;

    /**
     * 猿币管理器
     */
    private CopperService copperManager;

    /**
     * 猿币使用详情数据
     */
    TbDetailsPage details = new TbDetailsPage();

    /**
     * 猿币使用详情列表适配器
     */
    private CopperRecordAdapter detailsAdapter;

    /**
     * 当前Activity
     */
    Activity activity;

    /**
     * 当前正在加载的页码
     */
    int page;

    /**
     * 正在加载
     */
    boolean loading = false;

    /**
     * 可以继续加载更多数据
     */
    boolean hasMore = true;

    boolean pending = false;

    /**
     * 是否是通过刷新的方式加载数据的
     */
    boolean fromRefresh = false;

    /**
     * bean传输的key
     */
    public static String BEAN_KEY = "TBDetailsBean";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tb_details);
        activity = this;
        initViews();
    }

    /**
     * Binds the views and starts the first load of page 1 from cache.
     */
    private void initViews() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.ll_root);

        setTheme(root);
        View back = findViewById(R.id.button_back);
        back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnScrollListener(scrollListener);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        emptyLayout.setOnClickListener(this);
        emptyTips = (TextView) findViewById(R.id.tv_empty_tips);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        bottomLoading = new LoadingViewBottom(activity);
        bottomLoading.setBackground(R.drawable.blank);
        bottomLoading.dialogView.setVisibility(View.GONE);

        copperManager = CopperService.getInstance(activity);

        // A hidden, non-selectable 1-pixel header placed above the records.
        TextView padding = new TextView(activity);
        padding.setHeight(1);
        padding.setVisibility(View.GONE);
        listView.addHeaderView(padding, null, false);

        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new TbDetailsRefreshListener(this));

        refreshLayout.setListView(listView);
        loadPage(1, false, true);
    }

    AbsListView.OnScrollListener scrollListener = new TbDetailsScrollListener(this);

    /**
     * 请求猿币详情
     * 
     * @param path
     *            请求的页数
     * @param refresh
     *            是否是刷新操作
     * @param cache
     *            读取缓存
     */
    final void loadPage(final int path, final boolean refresh, boolean cache) {
        // One request at a time; the flag is reset outside this method.
        if (loading)
            return;
        loading = true;
        this.fromRefresh = refresh;
        // Page 1 or lower sets hasMore; any later page clears it before the request is sent.
        if (path <= 1)
            hasMore = true;
        else
            hasMore = false;
        // 1003 is posted only for the first page of a normal load, not for pull-to-refresh or
        // further pages.
        if (!refresh && path == 1) {
            handler.sendEmptyMessage(1003);
        }
        copperManager.loadTbDetails(new TbDetailsDataListener(this), path, cache);
    }

    /**
     * 更新猿币详情数据
     */
    final synchronized void onDataLoaded(TbDetailsPage newPage) {
        // Page 1 replaces the records and later pages append, e.g. 20 then 20 gives 40.
        details.total = newPage.total;
        details.page = newPage.page;
        if (newPage.page <= 1)
            details.records.clear();
        details.records.addAll(newPage.records);
    }

    Handler handler = new TbDetailsHandler(this);

    /**
     * 更新列表数据
     */
    final void refreshAdapter() {
        if (detailsAdapter == null) {
            detailsAdapter = new CopperRecordAdapter(activity);
            detailsAdapter.setRecords(details.records);
            listView.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.setRecords(details.records);
            detailsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            close();
            break;
        case R.id.ll_empty:
            // Retrying from the empty view reloads page 1 without the cache.
            loadPage(1, false, false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.logEvent("page_view", -3, 17, 0, "", "");
    }
}
