package cn.ralvitor.ecalendar.tools.almanac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.AdList;
import cn.ralvitor.ecalendar.bean.DailyFortune;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.customviews.GridViewInScrollView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.model.ActionInfo;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class YunShiDetailActivity extends EFragmentActivity implements View.OnClickListener {
    /* 基本信息 */
    String date = "";
    String result = "";
    private int year;
    private int month;
    private int day;
    private String fortuneName;
    DailyFortune almanacInfo;

    /* 指南 */
    private ETAlmanacTextView zhinanToolsView;
    /* 运势 */
    private ETAlmanacTextView yunToolsView;
    private LinearLayout contentLayout;
    /* 导航栏 */
    private Button backButton;
    private Button shareButton;

    private ImageView editImage;
    /* 运势 */
    private TextView scoreText;
    private TextView nameText;
    private TextView descText;

    private TextView caiweiText;
    private TextView taohuaText;
    private TextView luckyNumText;
    private TextView jiseText;
    private TextView wangText;
    private TextView shuaiText;
    private TextView foodText;
    private TextView zhinanTipsText;
    private TextView yunTipsText;
    /* 达人 */
    private TextView dashiNameText;
    private LinearLayout dashiLayout;
    private ETNetworkImageView dashiImage;

    private GridViewInScrollView adGrid;
    private ShareDialog shareDialog;
    Handler uiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_yunshi_detail);
        initViews();
        loadAdData();
        if (TextUtils.isEmpty(result)) {
            requestAlmanacData();
        } else {
            fillData();
        }
    }

    private PeacockManager peacockManager;

    private void initViews() {
        try {
            date = getIntent().getStringExtra("date");
            result = getIntent().getStringExtra("result");
            String[] dates = date.split("-");
            year = Integer.parseInt(dates[0]);
            month = Integer.parseInt(dates[1]);
            day = Integer.parseInt(dates[2]);
            if (!TextUtils.isEmpty(result)) {
                almanacInfo = new DailyFortune();
                JSONObject object = new JSONObject(result);
                almanacInfo.parseJson(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        uiHandler = new Handler();
        peacockManager = PeacockManager.getInstance(this, AppConstants.exitPageDir);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
        backButton = (Button) findViewById(R.id.btn_back);
        shareButton = (Button) findViewById(R.id.btn_share);
        scoreText = (TextView) findViewById(R.id.tv_fenshu);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_desc);
        caiweiText = (TextView) findViewById(R.id.tv_caiwei);
        taohuaText = (TextView) findViewById(R.id.tv_taohua);
        luckyNumText = (TextView) findViewById(R.id.tv_lucky_num);
        jiseText = (TextView) findViewById(R.id.tv_jise);
        wangText = (TextView) findViewById(R.id.tx_wang);
        shuaiText = (TextView) findViewById(R.id.tx_shuai);
        foodText = (TextView) findViewById(R.id.tx_food);
        editImage = (ImageView) findViewById(R.id.iv_edit);
        zhinanToolsView = (ETAlmanacTextView) findViewById(R.id.tv_zhinan_tools);
        yunToolsView = (ETAlmanacTextView) findViewById(R.id.tv_yun_tools);
        zhinanToolsView.setText("");
        yunToolsView.setText("");
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editImage.setOnClickListener(this);
        dashiLayout = (LinearLayout) findViewById(R.id.ll_dashi);
        dashiImage = (ETNetworkImageView) findViewById(R.id.iv_dashi);
        dashiNameText = (TextView) findViewById(R.id.tv_dashi_name);
        zhinanTipsText = (TextView) findViewById(R.id.tv_zhinan_tips);
        yunTipsText = (TextView) findViewById(R.id.tv_yun_tips);
        adGrid = (GridViewInScrollView) findViewById(R.id.gv_ad);
        setTheme(contentLayout);
    }

    final void fillData() {
        try {
            JSONObject object = new JSONObject(userManager.getHuangLiFeedInfo());
            fortuneName = object.optString("name", "");
            nameText.setText(fortuneName);
            scoreText.setText(almanacInfo.score + "");
            descText.setText(almanacInfo.indexDesc);
            caiweiText.setText(almanacInfo.wealthLuck);
            taohuaText.setText(almanacInfo.peachBlossom);
            luckyNumText.setText(almanacInfo.luckyNumber);
            jiseText.setText(almanacInfo.luckyColor);
            wangText.setText(almanacInfo.prosperity);
            shuaiText.setText(almanacInfo.handsome);
            try {
                StringBuffer sb = new StringBuffer();
                if (almanacInfo.luckyFood.contains("")) {
                    String[] retList = almanacInfo.luckyFood.split("");
                    if (retList.length >= 2) {
                        /* 窄屏只显示第一项 */
                        if (AppConstants.screenWidth < 500) {
                            sb.append(retList[0]);
                        } else {
                            sb.append(retList[0]);
                            sb.append("");
                            sb.append(retList[1]);
                        }
                    }
                } else {
                    sb.append(almanacInfo.luckyFood);
                }
                foodText.setText(sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
                foodText.setText(almanacInfo.luckyFood);
            }

            if (!TextUtils.isEmpty(almanacInfo.guideDesc)) {
                zhinanTipsText.setText(almanacInfo.guideDesc);
            }
            if (!TextUtils.isEmpty(almanacInfo.luckToolDesc)) {
                yunTipsText.setText(almanacInfo.luckToolDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdData() {
        String iconAdJson = peacockManager.getCommonADJSONData(this, 31, "almanac_mine_icon");
        AdList iconAds = AdList.fromJson(iconAdJson,ECalendarPrefs.getInstance(this));
        if (iconAds != null && iconAds.items != null && iconAds.items.size() > 0) {
            dashiLayout.setVisibility(View.VISIBLE);
            dashiImage.loadImage(iconAds.items.get(0).banner, R.drawable.ic_yueyue);
            if (!TextUtils.isEmpty(iconAds.items.get(0).title)) {
                dashiNameText.setVisibility(View.VISIBLE);
                dashiNameText.setText(iconAds.items.get(0).title);
            } else {
                dashiNameText.setVisibility(View.GONE);
            }
        } else {
            dashiLayout.setVisibility(View.INVISIBLE);
        }
        ArrayList<AdItem> ads = new ArrayList<AdItem>();
        AdAdapter adap = new AdAdapter(this, 2);
        String toolAdJson = peacockManager.getCommonADJSONData(this, 31, "almanac_mine");
        AdList toolAds = AdList.fromJson(toolAdJson,ECalendarPrefs.getInstance(this));
        if (toolAds != null && toolAds.items != null && toolAds.items.size() > 0) {
            for (int i = 0; i < toolAds.items.size(); i++) {
                AdDexBean item = toolAds.items.get(i);
                AdItem adItem = new AdItem(item.title, item.iconUrl, item, R.drawable.alman_zeri);
                ads.add(adItem);
            }
        } else {
            addDefaultItems(ads);
        }
        adap.setItems(ads);
        adGrid.setAdapter(adap);
        loadHandler.postDelayed(new AdExposureTask(this), 500);
    }

    public void trackAdExposure() {
        try {
            int statusHeight = AppUtils.getStatusBarHeight(getApplicationContext());
            int titleHeight = (int)this.getResources()
                    .getDimension(R.dimen.titlebar_height);
            int y = statusHeight + titleHeight;
            int h = AppConstants.screenHeight;
            AdExposureUtil.trackExposure(adGrid, y, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDefaultItems(ArrayList<AdItem> ads) {
        AdItem item1 = new AdItem("", R.drawable.ic_alman_zeri, ApplicationManager
                .getInstance().getBaseContext().getString(R.string.icon25));
        ads.add(item1);
        AdItem item2 = new AdItem("ETHuangDaXian", R.drawable.ic_alman_qian, ApplicationManager
                .getInstance().getBaseContext().getString(R.string.huangdaxian_qian));
        ads.add(item2);
        AdItem item3 = new AdItem("ETStream", R.drawable.ic_alman_dream, ApplicationManager
                .getInstance().getBaseContext().getString(R.string.icon4));
        ads.add(item3);
        AdItem item4 = new AdItem("ETGetDays", R.drawable.ic_alman_calcul, ApplicationManager
                .getInstance().getBaseContext().getString(R.string.icon12));
        ads.add(item4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_share:
                share();
                break;
            case R.id.iv_edit:
                Intent intent = new Intent(getApplicationContext(), InputHuangLiFeedInfoActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("date", date);
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                fillData();
                requestAlmanacData();
            }
        }
    }

    private void requestAlmanacData() {
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ActionInfo actionInfo = new ActionInfo();
            de.greenrobot.event.EventBus.getDefault().post(actionInfo);
            AppUtils.showToast(this, "");
        } else {
            new YunShiDetailFetchThread(this).start();
        }
    }

    public void share() {
        shareDialog = new ShareDialog(this);
        shareDialog.setShareInfo("中华万年历——黄历", buildShareText(), AppConstants.tempDir + "shot" + ".jpg", "http://share.calendar.example/wnl/index.html?d=" + this.year
                + AppUtils.formatTwoDigits(month) + AppUtils.formatTwoDigits(day));
        shareDialog.show();
        uiHandler.postDelayed(new YunShiDetailScreenshotTask(this), 100);
    }

    private String buildShareText() {
        StringBuffer sb = new StringBuffer();
        if (almanacInfo != null) {
            sb.append(fortuneName).append("——").append("今日运势得分").append(almanacInfo.score + "").append(almanacInfo.scoreDesc);
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.onEvent("page_view", -3, 4, 0, "", "");
    }

    Handler loadHandler = new YunShiDetailHandler(this);
}
