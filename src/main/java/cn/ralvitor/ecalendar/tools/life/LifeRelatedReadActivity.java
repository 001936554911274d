/*
 * Loads each page on a background thread and applies the result on the main thread through
 * handler. The handler replaces the cards for page 1, appends them for later pages, and switches
 * between the list, the loading view and the empty view. dataList is the list the adapter is set
 * up with, and every handler case reads it. After each page is shown, the visible cards are passed
 * on for exposure counting once the list has settled.
 */
package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * The full list of one related-read group of a post ("more" under the related reads). Opened with
 * the extras tid (the post), mold_id and mold_name (the group), index and ad_item_id.
 * Pull to refresh reloads page 1; reaching the end loads the next page while the server says
 * there is more.
 */
public class LifeRelatedReadActivity extends EFragmentActivity implements View.OnClickListener {

    Context context;
    SyncSettings account;
    AppSettings preferences;
    String postId = "";
    int moldId;
    int itemId;
    private int groupIndex;

    boolean isLoading = false;
    /** 服务器返回的 hasMore，1 表示还有下一页 */
    int hasMore = 0;
    int currentPage = 1;
    int firstVisibleIndex;
    int lastVisibleIndex;
    ArrayList<LifeCard> dataList = new ArrayList<LifeCard>();

    private Button backButton;
    private PullToRefreshRelativeLayout refreshLayout;
    private ListView listView;
    private LoadingView loadingView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private LifeListAdapter adapter;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once isAlive is false are dropped, so a late load result never
            // touches the views.
            if (!isAlive) {
                return;
            }
            switch (msg.what) {
                case 1: // 第一页
                    dataList.clear();
                    // msg.obj must be an ArrayList of LifeCard. Page 1 clears first, so a refresh
                    // replaces the cards instead of adding to them.
                    dataList.addAll((ArrayList<LifeCard>) msg.obj);
                    showList();
                    break;
                case 2: // 后续页
                    // Later pages are appended after the rows already shown.
                    dataList.addAll((ArrayList<LifeCard>) msg.obj);
                    showList();
                    break;
                case 3: // 失败
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.reset();
                    // A failure with nothing loaded fills the screen with the message, and tapping
                    // it retries. When rows are already shown, only a toast appears and the rows
                    // stay.
                    if (dataList.size() == 0) {
                        showEmpty(getString(R.string.load_failed));
                    } else {
                        AppUtils.showToast(context, getString(R.string.load_failed));
                    }
                    break;
                case 6: // 没有数据
                    loadingView.setVisibility(View.GONE);
                    refreshLayout.reset();
                    // No data shows the empty view only while the list is still empty; otherwise
                    // the loading view and refresh stop and the loaded rows remain.
                    if (dataList.size() == 0) {
                        showEmpty(getString(R.string.noData));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_related_read);
        context = this;
        account = SyncSettings.getInstance(this);
        preferences = AppSettings.getInstance(this);
        postId = getIntent().getStringExtra("tid");
        // A missing tid becomes an empty string, so postId is never null.
        if (postId == null) {
            postId = "";
        }
        moldId = getIntent().getIntExtra("mold_id", 0);
        itemId = getIntent().getIntExtra("ad_item_id", 0);
        groupIndex = getIntent().getIntExtra("index", 0);
        String title = getIntent().getStringExtra("mold_name");

        setTheme((LinearLayout) findViewById(R.id.ll_root));
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.tv_title);
        // An empty or missing mold_name falls back to the see-all label.
        titleText.setText(TextUtils.isEmpty(title) ? getString(R.string.see_all) : title);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
        noDataText = (TextView) findViewById(R.id.tv_nodata);
        noDataLayout.setOnClickListener(this);

        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(new LifeRefreshListener(this));
        listView.setOnScrollListener(new LifeScrollListener(this));
        adapter = new LifeListAdapter(this, "related", groupIndex, moldId, 12);
        adapter.setItems(dataList);
        listView.setAdapter(adapter);

        // The loading view stays up until a handler case hides it.
        loadingView.setVisibility(View.VISIBLE);
        loadData(currentPage);
    }

    final void loadData(int page) {
        // Each call runs a LifeRelatedReadLoader for the given page on a new thread, which keeps
        // the request off the main thread.
        new Thread(new LifeRelatedReadLoader(this, page)).start();
    }

    private void showList() {
        loadingView.setVisibility(View.GONE);
        refreshLayout.reset();
        // The empty view is shown with the no-data text whenever a successful load leaves dataList
        // empty.
        noDataLayout.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
        if (dataList.size() == 0) {
            noDataText.setText(getString(R.string.noData));
        }
        adapter.notifyDataSetChanged();
        // Cards just shown are counted once the list has laid them out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onScrollIdle();
            }
        }, 500);
    }

    private void showEmpty(String text) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(text);
    }

    /** 列表停止滚动时统计可见卡片的曝光 */
    final void onScrollIdle() {
        // The exposure band starts below the status bar plus 48dp, for example 72 + 144 = 216px at
        // density 3, and runs to the screen height.
        int top = AppUtils.getStatusBarHeight(this) + AppUtils.dipToPx(this, 48.0F);
        AdExposureUtil.trackExposure(listView, top, AppConstants.screenHeight);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            close();
        } else if (v == noDataLayout) {
            // Tapping the empty view retries from page 1. dataList is not cleared here, since case
            // 1 replaces it when the page arrives.
            noDataLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            currentPage = 1;
            loadData(currentPage);
        }
    }
}
