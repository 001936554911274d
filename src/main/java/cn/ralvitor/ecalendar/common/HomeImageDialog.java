package cn.ralvitor.ecalendar.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Dialog showing a paged ad banner with indicator dots, a details link and a close button.
 */
public class HomeImageDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView detailsText;
    private ImageView closeButton;
    private ECalendarPrefs statsManager;
    private ETBannerView bannerView;
    ETADLayout adLayout;
    LinearLayout indicatorLayout;
    ArrayList<AdDexBean> adList;
    private View contentView;
    int currentIndex = 0;

    public HomeImageDialog(Context context) {
        super(context, R.style.no_background_dialog);
        this.context = context;
        statsManager = ECalendarPrefs.getInstance(this.context);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_home_image, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();

        Window window = this.getWindow();
        // Removing the decor padding lets the window width below span the whole screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.width = AppConstants.screenWidth;
        // Shifts the centred dialog 46dp upward.
        wl.y = -AppUtils.dipToPx(context, 46);
        window.setAttributes(wl);
        // Touches outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(contentView);
    }

    private void initViews() {
        LinearLayout root = (LinearLayout) contentView.findViewById(R.id.ll_root);
        // Leaves 1/8 of the screen width as padding on each side.
        root.setPadding(AppConstants.screenWidth / 8, 0, AppConstants.screenWidth / 8, 0);

        adLayout = (ETADLayout) contentView.findViewById(R.id.bannerlayout);
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.apps_indicator);
        bannerView = (ETBannerView) contentView.findViewById(R.id.apps_banner);
        // The banner width matches that padded area, with a height of 21/20 of the width. For
        // example, a 1080px screen gives 810 x 850, since integer division truncates 850.5.
        int w = AppConstants.screenWidth - AppConstants.screenWidth / 8 * 2;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        lp.width = w;
        lp.height = w * 21 / 20;
        bannerView.setLayoutParams(lp);
        bannerView.setADLongTime(5 * 1000);
        bannerView.setIndicatorListener(new BannerIndicatorListener(this));
        detailsText = (TextView) contentView.findViewById(R.id.text_details);
        detailsText.setOnClickListener(this);
        closeButton = (ImageView) contentView.findViewById(R.id.image_close);
        closeButton.setOnClickListener(this);
    }

    final void openAd(int index) {
        // An out-of-range index is ignored. The dialog closes only when the ad click was handled.
        if (adList != null && adList.size() > 0 && index < adList.size()) {
            if (adLayout.handleAdClick(adList.get(index))) {
                this.dismiss();
            }
        }
    }

    public void setAds(ArrayList<AdDexBean> bannerADList) {
        bindAds(bannerADList);
    }

    private void bindAds(ArrayList<AdDexBean> bannerADList) {
        // A null or empty list closes the dialog instead of showing an empty banner.
        if (null == bannerADList || bannerADList.size() <= 0) {
            this.dismiss();
            return;
        }
        adList = bannerADList;

        int n = adList.size();
        if (n > 0) {
            View[] views = new View[n];
            for (int i = 0; i < n; i++) {
                AdDexBean info = adList.get(i);
                views[i] = LayoutInflater.from(context).inflate(R.layout.home_image_banner_item_view, null);
                ETNetworkImageView itemimageView = (ETNetworkImageView) views[i].findViewById(R.id.iv_toipc);
                itemimageView.loadImage(info.banner, -1);
            }
            bannerView.setADCustomView(views);

            indicatorLayout.removeAllViews();
            // Dots are added only for two or more ads. The first dot starts selected to match the
            // initial page.
            if (n > 1) {
                int cw = AppUtils.dipToPx(ApplicationManager.appContext, 2.0f);
                for (int i = 0; i < n; i++) {
                    ImageView point = new ImageView(context);
                    if (i == 0) {
                        point.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        point.setImageResource(R.drawable.banner_point_g_bg);
                    }
                    point.setPadding(cw, 0, cw, 0);
                    indicatorLayout.addView(point);
                }
            }

            // The first ad is reported as shown right away. Later pages are reported by
            // BannerIndicatorListener.
            adLayout.setAdInfo(adList.get(0).id, 18, adList.get(0).isAnchor);
            adLayout.setExtraInfo("", "0", "");
            reportAdShown();
        }
    }

    @Override
    public void show() {
        super.show();
        if (adList != null && adList.size() > 0) {
            // Only the first ad's id is recorded as shown.
            statsManager.setHomeImageIsShow(adList.get(0).id, true);
        }
        StatisticsUtils.reportEvent("page_view", -1, 18, 0, "", "");
    }

    final void reportAdShown() {
        // Exposure tracking errors are caught here so they cannot interrupt binding or paging.
        try {
            int position = 0;
            int height = AppConstants.screenHeight;
            AdExposureUtil.trackExposure(adLayout, position, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == detailsText) {
            // Opens the ad on the page currently displayed.
            openAd(currentIndex);
        } else if (v == closeButton) {
            this.dismiss();
        }
    }
}
