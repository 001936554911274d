package cn.ralvitor.ecalendar.tools.record;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.customviews.ETBannerView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;
import cn.ralvitor.ecalendar.tools.life.AdExposureUtil;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.notice.NoticeCountDownView;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Banner manager for topic list headers.
 */
public class TopicBannerManager {

    public View getView() {
        return rootView;
    }

    Activity activity;
    private View rootView;
    ETADLayout bannerLayout;
    LinearLayout indicatorLayout;
    private ETBannerView banner;
    ArrayList<AdDexBean> items;

    /**
     * Views are inflated in the constructor, so every other method can use them at once.
     */
    public TopicBannerManager(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public void attachTo(ViewGroup header, ListView container) {
        banner.attachTo(header, container);
    }

    private void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.noticemanager_topic_banner, null);
        bannerLayout = (ETADLayout) rootView.findViewById(R.id.bannerlayout);
        // The height is 8/25 of the screen width with integer division, e.g.
        // 1080 px wide gives 345 px.
        bannerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (AppConstants.screenWidth * 8) / 25));
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.apps_indicator);
        banner = (ETBannerView) rootView.findViewById(R.id.apps_banner);
        banner.setADLongTime(5000L);
        banner.setIndicatorListener(new BannerPageListener(this));
    }

    public void startBanner() {
        banner.startAutoScroll();
    }

    public void stopBanner() {
        banner.stopAutoScroll();
    }

    public void setVisible(boolean visible) {
        bannerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItems(ArrayList<AdDexBean> items) {
        bindItems(items);
    }

    /**
     * Null or empty input only hides the banner. The previous items, pages and indicator dots stay
     * as they were.
     */
    private void bindItems(ArrayList<AdDexBean> items) {
        if(items == null || 0 == items.size()) {
            bannerLayout.setVisibility(View.GONE);
            return;
        }

        bannerLayout.setVisibility(View.VISIBLE);
        this.items = items;
        int size = this.items.size();
        if(size > 0) {
            View[] viewArr = new View[size];

            for(int index = 0; index < size; ++index) {
                AdDexBean bean = this.items.get(index);

                // Plain items show an image and an optional title. Countdown items show a
                // countdown to the event time.
                if(!bean.extraFlag) {
                    viewArr[index] = LayoutInflater.from(this.activity)
                            .inflate(R.layout.noticemanager_head_banner_item_view, null);
                    ETNetworkImageView networkImageView = (ETNetworkImageView) viewArr[index]
                            .findViewById(R.id.iv_bg);
                    TextView textView = (TextView)viewArr[index].findViewById(R.id.tv_title);
                    networkImageView.loadImage(bean.banner, -1);
                    if(TextUtils.isEmpty(bean.title)) {
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(bean.title + "");
                    }
                } else {
                    viewArr[index] = LayoutInflater.from(this.activity)
                            .inflate(R.layout.noticemanager_head_banner_countdown_view, null);
                    NoticeCountDownView downView = (NoticeCountDownView)viewArr[index].findViewById(R.id.ncd_countdown);

                    int subCatId;
                    if(bean.adListener != null) {
                        Calendar calendar = Calendar.getInstance();
                        // isNormal 1 is a gregorian date, otherwise the date is lunar
                        if(bean.adListener.isNormal == 1) {
                            // Calendar months are zero-based, so a stored month 3 is passed as 2.
                            calendar.set(bean.adListener.lunarYear, bean.adListener.lunarMonth - 1, bean.adListener.lunarDay,
                                    bean.adListener.hour, bean.adListener.minute, 0);
                        } else {
                            CnNongLiManager cnNongLiManager = new CnNongLiManager();
                            // The converted result is read as year, one-based month and day in
                            // slots 0 to 2.
                            long[] gongliDate = cnNongLiManager.nongliToGongli(bean.adListener.lunarYear,
                                    bean.adListener.lunarMonth, bean.adListener.lunarDay, false);
                            calendar.set((int)gongliDate[0], (int)gongliDate[1] - 1, (int)gongliDate[2],
                                    bean.adListener.hour, bean.adListener.minute, 0);
                        }

                        String extra = "";
                        subCatId = bean.adListener.subCatId;
                        // For 1003 and 1004 the suffix is the number of years from startYear to
                        // year, and it is skipped when startYear is 0. 5019 gets a fixed word.
                        if(subCatId == 1003) {
                            if(bean.adListener.startYear != 0) {
                                extra = AppUtils.getYearsText(bean.adListener.lunarYear - bean.adListener.startYear, bean.adListener.subCatId);
                            }
                        } else if(bean.adListener.subCatId == 1004) {
                            if(bean.adListener.startYear != 0) {
                                extra = AppUtils.getYearsText(bean.adListener.lunarYear - bean.adListener.startYear, bean.adListener.subCatId);
                            }
                        } else if(bean.adListener.subCatId == 5019) {
                            extra = "起飞";
                        }

                        downView.setTitle(this.activity.getResources().getString(R.string.notice_time) + " " + bean.adListener.title + extra);
                        downView.setTime(calendar.getTimeInMillis());
                    } else {
                        // Without event data the countdown shows the label only, and no time is
                        // set.
                        downView.setTitle(this.activity.getResources().getString(R.string.notice_time));
                    }
                }
            }

            banner.setVisibility(View.VISIBLE);
            banner.setADCustomView(viewArr);
            // Stats for the first page are set only when it is a plain item; later pages are
            // handled by the page listener. Position 0 gives "-1.1.1", which matches "-1.1." +
            // (position + 1) there.
            if(size > 0 && !this.items.get(0).extraFlag) {
                bannerLayout.setTongjiInfo(this.items.get(0).id, 22, this.items.get(0).isAnchor);
                bannerLayout.setExtraInfo("", "-1.1.1", "");
                // The exposure check is posted 100 ms later instead of running right after the new
                // pages are set.
                rootView.postDelayed(new BannerRefreshTask(this), 100L);
            }

            // Dots are rebuilt on every bind, and only when there are two or more items. A single
            // item gets none, and the first dot starts selected.
            indicatorLayout.removeAllViews();
            if(size > 1) {
                int padding = AppUtils.dip2px(ApplicationManager.appContext, 2.0F);

                for(int index = 0; index < size; ++index) {
                    ImageView imageView = new ImageView(this.activity);
                    if(index == 0) {
                        imageView.setImageResource(R.drawable.banner_point_g_sel);
                    } else {
                        imageView.setImageResource(R.drawable.banner_point_g_bg);
                    }

                    imageView.setPadding(padding, 0, padding, 0);
                    indicatorLayout.addView(imageView);
                }
            }
        }

    }

    public void updateBannerHeight() {
        try {
            // The visible band starts below the status bar plus a 46 dp bar. It ends at barHeight
            // + (screenHeight - barHeight), which is screenHeight. E.g. a 72 px status bar at
            // density 3 gives a top of 72 + 138 = 210.
            int barHeight = AppUtils.getStatusBarHeight(activity) + AppUtils.dip2px(activity, 46.0F);
            int totalHeight = AppConstants.screenHeight - barHeight;
            AdExposureUtil.trackExposure(bannerLayout, barHeight, barHeight + totalHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
