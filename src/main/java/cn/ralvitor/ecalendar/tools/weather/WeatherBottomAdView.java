package cn.ralvitor.ecalendar.tools.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.WeatherInfo;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CacheManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

/**
 * 天气首页底部广告信息流
 */
public class WeatherBottomAdView implements View.OnClickListener {

    private Context context;
    private View rootView;

    ETADLayout adLayout;

    private TextView titleView;
    private TextView downloadView;
    private TextView tagView;
    private ImageView closeButton;
    private AdManager feedAd;
    private AdManager.AdCallback feedAdListener;
    ETNetworkImageView adImage;
    ETNetworkImageView adBgImage;
    LifeItem nativeAd = null;
    AdDexBean adItem;
    private WeatherInfo weatherInfo;

    public View getView() {
        return rootView;
    }

    public WeatherBottomAdView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.weather_bottom_ad, null);
        adLayout = (ETADLayout) rootView.findViewById(R.id.et_bottom_ad);
        adLayout.setOnClickListener(this);

        tagView = (TextView) rootView.findViewById(R.id.tv_tag);
        titleView = (TextView) rootView.findViewById(R.id.tv_bottom_ad_title);
        downloadView = (TextView) rootView.findViewById(R.id.tv_download);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_bottom_close);
        closeButton.setOnClickListener(this);
        adImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_bottom_ad);
        adBgImage = (ETNetworkImageView) rootView.findViewById(R.id.iv_bottom_ad_bg);

        // Width is the screen minus a 16dp margin each side; the backdrop is 6/16 of that tall and
        // the front image 16:9 at that height. Example: 1080 px screen at 3x gives 984, then 369
        // high, then 656 wide.
        int widthPx = AppConstants.screenWidth - AppUtils.dipToPx(context, 16.0f) * 2;
        int imageHight = widthPx * 6 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHight);
        adBgImage.setLayoutParams(params);

        int imageWidth = imageHight * 16 / 9;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imageWidth, imageHight);
        adImage.setLayoutParams(params2);
    }

    public void bindAd(WeatherInfo weatherInfo, AdDexBean adItem) {
        try {
            this.weatherInfo = weatherInfo;
            this.adItem = adItem;
            if (adItem == null || weatherInfo == null) {
                adLayout.setVisibility(View.GONE);
                return;
            }

            // Close records are keyed by city key plus ad id, so closing one ad does not hide it
            // for other cities. Column 3 holds the close time saved in onClick.
            Cursor cusor = CacheManager.getInstance(context).queryCache(weatherInfo.key + adItem.id, "WeatherAd");
            // No cache, or no row for this key, means the ad was never closed, so it shows.
            if (cusor == null) {
                showAd(adItem);
            } else {
                if (cusor.moveToNext()) {
                    long time = cusor.getLong(3);
                    // 12 * 60 * 60 * 1000 = 43200000 ms. Once that has passed, the ad shows again
                    // and the close record is dropped.
                    if (System.currentTimeMillis() > time + 12 * 60 * 60 * 1000) {
                        showAd(adItem);
                        CacheManager.getInstance(context).deleteCache(weatherInfo.key + adItem.id, "WeatherAd");
                    } else {
                        adLayout.setVisibility(View.GONE);
                    }
                } else {
                    showAd(adItem);
                }
                cusor.close();
            }
        } catch (Exception e) {
            // Any failure while binding hides the block instead of showing a partial ad.
            e.printStackTrace();
            adLayout.setVisibility(View.GONE);
        }
    }

    private void showAd(AdDexBean adItem) {
        // The same 13 goes into the click event and the web view extras below; change them
        // together.
        adLayout.setAdInfo(adItem.id, 13, adItem.isAnchor);
        adLayout.setExtraInfo("", "L.1", "");
        adLayout.setVisibility(View.VISIBLE);

        // The tag is always visible. Without an advertiser it falls back to the generic ad label.
        if (TextUtils.isEmpty(adItem.advertiser)) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.ad);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(adItem.advertiser);
        }
        // "dsp" ads come from AdManager. Others render directly from adItem's title and banner.
        if (TextUtils.equals(adItem.key, "dsp")) {
            loadFeedAd();
        } else {
            titleView.setText(adItem.title);
            downloadView.setVisibility(View.GONE);
            adImage.loadImage(adItem.banner, R.drawable.blank, new BlurBackgroundImageListener(this));
        }
    }

    private void loadFeedAd() {
        // The manager and callback are created once and reused on later binds. The cast requires
        // the context to be an Activity.
        if (null == feedAd) {
            feedAd = AdManager.getInstance((Activity) context);
            feedAdListener = new LifeDataCallback(this);
        }
        feedAd.requestAd(nativeAd, feedAdListener, adItem.sdkType, "");
    }


    final void refreshFeedAd() {
        // With no native ad, the block is hidden.
        if (null != nativeAd) {
            // The visible area starts below a 44dp header plus the status bar and runs to screen
            // height. updateLayout uses the same bounds.
            int mHead = AppUtils.dipToPx(context, 44.0f) + AppUtils.getStatusBarHeight(context);
            feedAd.showAd(nativeAd, adLayout, mHead, AppConstants.screenHeight);
            downloadView.setVisibility(nativeAd.isExpired() ? View.VISIBLE : View.GONE);
            titleView.setText(nativeAd.getSubtitle());
            adImage.loadImage(nativeAd.getTag(), R.drawable.blank, new BlurBackgroundImageListener(this));
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == adLayout) {
            if (adItem != null) {

                // A "dsp" ad whose native ad never loaded falls through to the clickUrl path.
                if (TextUtils.equals(adItem.key, "dsp") && nativeAd != null) {
                    nativeAd.onSecondaryClick(adLayout);
                } else {
                    // An empty clickUrl opens nothing, but the click event below is still
                    // recorded.
                    if (!TextUtils.isEmpty(adItem.clickUrl) && !AppUtils.handleUrl(context, adItem.clickUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("webUrl", adItem.clickUrl);
                        intent.putExtra("webTitle", adItem.title);
                        intent.putExtra("md", 13);
                        intent.putExtra("ad_item_id", adItem.id);
                        intent.putExtra("is_anchor", adItem.isAnchor);
                        context.startActivity(intent);
                    }
                }

                // This is logged for every tap on a bound ad, whether or not anything opened.
                ADEventBean adEventBean = new ADEventBean("click", System.currentTimeMillis(), adItem.id, 13, adItem.isAnchor);
                adEventBean.tongji_type = 1;
                adEventBean.tongji_url = "";
                PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir).addAdEventUGC(
                        ApplicationManager.appContext, adEventBean);
            }
        } else if (v == closeButton) {
            adLayout.setVisibility(View.GONE);
            if (adItem != null) {
                // This time is what bindAd later compares against the 12-hour window.
                CacheManager.getInstance(context).saveCache(weatherInfo.key + adItem.id, "WeatherAd", System.currentTimeMillis());
            }
        }
    }


    public void updateLayout() {
        int mHead = AppUtils.dipToPx(context, 44.0f) + AppUtils.getStatusBarHeight(context);
        if (this.adItem != null) {
            // Exposure is tracked only once an ad item is bound.
            AdExposureUtil.trackExposure(adLayout, mHead, AppConstants.screenHeight);
        }
    }
}
