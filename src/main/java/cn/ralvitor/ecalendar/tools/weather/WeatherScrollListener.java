package cn.ralvitor.ecalendar.tools.weather;

import android.widget.AbsListView;

// 详情滚动监听回调类
class WeatherScrollListener implements AbsListView.OnScrollListener {

    private final WeatherView weatherView;

    WeatherScrollListener(WeatherView weatherView) {
        this.weatherView = weatherView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state triggers work. WeatherHandler also calls onScrollFinished 500 ms
        // after each load.
        if (scrollState == SCROLL_STATE_IDLE) {
            // 滚动停止
            weatherView.onScrollFinished();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
