package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * Same for the down slot. The red dot is evaluated only after a successful load, for the bean
 * captured at bind time rather than the view's current item.
 */
class AdDownImageListener implements ETNetImageView.ImageLoadListener {
    final WeatherTodayView weatherTodayView;
    final AdDexBean adItem;

    AdDownImageListener(WeatherTodayView weatherTodayView, AdDexBean adDexBean) {
        this.weatherTodayView = weatherTodayView;
        this.adItem = adDexBean;
    }

    @Override
    public void onLoadSuccess(ETNetImageView iv) {
        this.weatherTodayView.adDownLayout.setVisibility(View.VISIBLE);
        this.weatherTodayView.updateAdPoint(adItem);
    }

    @Override
    public void onLoadFailed(ETNetImageView iv, String url) {
        this.weatherTodayView.adDownLayout.setVisibility(View.GONE);
    }
}
