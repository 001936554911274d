package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.ConfigBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * 卡片式的广告
 */
public class GuideAdCard implements LifeUpdateCallback {

    ETADLayout adLayout;
    AdManager adLoader;
    ConfigBean adData;
    private TextView descView, downloadView, titleView;

    private ETNetworkImageView coverImage, logoImage;

    private Activity activity;
    private View view;

    public GuideAdCard(Activity activity) {
        this.activity = activity;
        this.view = LayoutInflater.from(activity).inflate(R.layout.life_guangdiantong_card, null);
        adLoader = AdManager.getInstance(activity);
        initViews();
    }

    public View getView() {
        return view;
    }

    private int horizontalPadding;
    private int screenHeight;

    private void initViews() {
        // Two horizontal margins plus 48 dp. This value is passed to showAd together with the
        // screen height.
        horizontalPadding = AppUtils.getHorizontalMargin(activity) + AppUtils.getHorizontalMargin(activity) + AppUtils.dip2px(activity, 48f);
        screenHeight = AppConstants.screenHeight;

        adLayout = view.findViewById(R.id.relativeLayout1);
        descView = view.findViewById(R.id.textView_desc);
        downloadView = view.findViewById(R.id.textview_download);
        coverImage = view.findViewById(R.id.imageView1);
        logoImage = view.findViewById(R.id.imageView2);
        logoImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        titleView = view.findViewById(R.id.textView_title);

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();

        // The cover is 80% of the screen width less 24 dp. For example, 1080 px at density 3 gives
        // (1080 - 72) * 0.8 = 806 px.
        coverParams.width = Math.round((AppConstants.screenWidth - AppUtils.dip2px(activity, 24f))*0.8f);
        // 16:9 ratio with integer division, so 806 px wide gives 453 px high.
        coverParams.height = coverParams.width*9/16;

        coverImage.setLayoutParams(coverParams);

        // The layout reports back through onUpdate, which unregisters the load callback.
        adLayout.setOnDestroyListener(this);
        adLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new AdCardClickListener(this);
    private AdManager.AdCallback loadCallback = new AdDataCallback(this);

    public void bindData(ConfigBean bean) {
        try {
            adData = bean;

            adLayout.setAdInfo(bean.type, 7, 0);

            // Results come back through loadCallback, which fills adData and then calls
            // refreshViews.
            adLoader.requestAd(bean.lifeItem, loadCallback, bean.subtitle, bean.url);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card only when a life item has been loaded; otherwise the whole ad layout is
     * hidden. Expects adData to be set.
     */
    final void refreshViews() {
        if (adData.lifeItem != null) {
            adLayout.setVisibility(View.VISIBLE);

            coverImage.loadImage(adData.lifeItem.getTag(), -1);
            logoImage.loadImage(adData.lifeItem.getIcon(), R.drawable.ic_img_default);
            descView.setText(adData.lifeItem.getSubtitle());
            titleView.setText(adData.lifeItem.getTitle());
            downloadView.setVisibility(adData.lifeItem.isExpired() ? View.VISIBLE : View.GONE);

            //绑定广告
            adLoader.showAd(adData.lifeItem, adLayout, horizontalPadding, screenHeight);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdate() {
        // The callback is removed once; nulling it makes later calls do nothing.
        if (adLoader != null && loadCallback != null) {
            adLoader.removeCallbackFromAll(loadCallback);
            loadCallback = null;
        }
    }
}
