package cn.ralvitor.ecalendar.tools.weather;

import android.view.View;

import cn.ralvitor.eloader.image.ETNetImageView;

/**
 * The up-ad slot becomes visible only after its icon loads and is hidden on failure, so a broken
 * icon never leaves an empty slot.
 */
class AdUpImageListener implements ETNetImageView.ImageLoadListener {
    final WeatherTodayView weatherTodayView;

    AdUpImageListener(WeatherTodayView weatherTodayView) {
        this.weatherTodayView = weatherTodayView;
    }

    @Override
    public void onLoadSuccess(ETNetImageView iv) {
        this.weatherTodayView.adUpLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(ETNetImageView iv, String url) {
        this.weatherTodayView.adUpLayout.setVisibility(View.GONE);
    }
}
