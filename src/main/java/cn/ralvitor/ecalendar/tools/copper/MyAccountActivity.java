package cn.ralvitor.ecalendar.tools.copper;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.PullToRefreshRelativeLayout;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.copper.event.AccountRefreshEvent;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

/**
 * “我的账户”页面
 */
public class MyAccountActivity extends EFragmentActivity implements View.OnClickListener {
    /**
     * 积分兑换猿币
     */
    TextView exchangeText;
    /**
     * 广告标题
     */
    private TextView yydbText;

    private TextView detailButton;

    /**
     * 猿币数量
     */
    TextView countText;

    /**
     * 猿币用途描述
     */
    private TextView descText;

    /**
     * Pull-to-refresh is handled by MyAccountRefreshListener.
     */
    PullToRefreshRelativeLayout refreshLayout;

    private CopperService copperManager;
    /**
     * 当前Activity
     */
    Activity activity;

    private ETADLayout adLayout;
    private PeacockManager peacockManager;
    private AdDexBean adInfo;

    /**
     * Set by loadAccountInfo and not cleared in this class, so later calls are ignored until it is
     * reset.
     */
    boolean loading = false;

    private final int msgLoadOk = 1000;
    private final int msgLoadFailed = 1001;
    private final int msgRetry = 1002;

    Handler handler = new MyAccountHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_my_account);
        copperManager = CopperService.getInstance(activity);
        // Must exist before loadAdInfo, which reads the ad data from it.
        peacockManager = PeacockManager.getInstance(activity, AppConstants.exitPageDir);
        EventBus.getDefault().register(this);
        initViews();
        // Fills adInfo, so it has to run after initViews and before refreshAdView.
        loadAdInfo();
        refreshAdView();
        loadAccountInfo();
    }

    private void initViews() {
        LinearLayout root = (LinearLayout) findViewById(R.id.ll_root);
        setTheme(root);
        View backLayout = findViewById(R.id.button_back);
        backLayout.setOnClickListener(this);
        detailButton = (TextView) findViewById(R.id.tv_tb_detail);
        detailButton.setOnClickListener(this);
        adLayout = (ETADLayout) findViewById(R.id.et_adlayout);
        adLayout.setOnClickListener(this);
        yydbText = (TextView) findViewById(R.id.btn_yydb);
        AppUtils.setThemeBorder(adLayout);
        yydbText.setTextColor(AppConstants.themeColorPrimary);
        descText = (TextView) findViewById(R.id.text_copper_desc);
        descText.setOnClickListener(this);
        countText = (TextView) findViewById(R.id.tv_tb_count);
        countText.setTextColor(AppConstants.themeColorPrimary);
        refreshLayout = (PullToRefreshRelativeLayout) findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new MyAccountRefreshListener(this));

        exchangeText = (TextView) findViewById(R.id.tv_credit_exchange_copper);
        AppUtils.setThemeBorder(exchangeText);
        exchangeText.setOnClickListener(this);
        // The sign-in history is requested as soon as the views are bound.
        loadSignInfo();
    }

    private void loadSignInfo() {
        SignManager.getInstance(activity).loadHistory(new SignQueryCallback(MyAccountActivity.this));
    }

    private void refreshAdView() {
        // The ad block is shown only when an ad was found; otherwise it stays hidden.
        if (adInfo != null) {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setAdInfo(adInfo.id, 17, adInfo.isAnchor);
            yydbText.setText(adInfo.title);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载猿币信息
     */
    final void loadAccountInfo() {
        if (loading)
            return;
        loading = true;
        copperManager.loadTbBalance(new BalanceUpdateListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            close();
            break;
        case R.id.tv_tb_detail:// 猿币详情
            startActivity(new Intent(activity, TBDetailsActivity.class));
            StatisticsUtils.logEvent("click", -101, 17, 0, "", "");
            break;
        case R.id.text_copper_desc:
            Intent descIntent = new Intent(activity, WebViewActivity.class);
            descIntent.putExtra("webTitle", getResources().getString(R.string.copper_use_desc));
            descIntent.putExtra("webUrl", "http://mall.app.example/record/instructions.html");
            startActivity(descIntent);

            StatisticsUtils.logEvent("click", -104, 17, 0, "", "");
            break;
        case R.id.tv_credit_exchange_copper:
            Intent pointsLotteryIntent = new Intent(activity, WebViewActivity.class);
            // The current sync account is passed to the page as the uid query parameter.
            pointsLotteryIntent.putExtra("webUrl",
                    "http://www.app.example/s_html/exchange.html?" + "uid=" + SyncSettings.getInstance(activity)
                            .getSynAccount());
            pointsLotteryIntent.putExtra("webTitle", getString(R.string.credit_exchange_copper));
            startActivity(pointsLotteryIntent);
            break;
        case R.id.et_adlayout:// 广告
            // Ignored until an ad has been loaded.
            if (adInfo != null) {
                adLayout.handleAdClick(adInfo);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the cached ad JSON; empty data or an empty list leaves adInfo null, and only the first
     * item is used.
     */
    public void loadAdInfo() {
        String adJson = peacockManager.getCommonADJSONData(activity, 38, "my_money");
        if (!TextUtils.isEmpty(adJson)) {
            AdList list = AdList.fromJson(adJson, ECalendarPrefs.getInstance(activity));
            if (list.items != null && list.items.size() > 0) {
                adInfo = list.items.get(0);
            }
        }
    }

    public void onEvent(AccountRefreshEvent event) {
        // Ignored while a balance load is already running.
        if (event != null)
            loadAccountInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.logEvent("page_view", -1, 17, 0, "", "");
    }
}
