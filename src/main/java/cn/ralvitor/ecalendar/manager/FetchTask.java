package cn.ralvitor.ecalendar.manager;

import android.os.Handler;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.WeatherInfo;

import java.util.ArrayList;

class FetchTask implements Runnable {
    final AsyncLoadManager manager;
    final AsyncLoadManager.LoadListener listener;
    final ArrayList cityList;
    final int index;
    final Handler handler;
    final int count;

    FetchTask(AsyncLoadManager asyncLoadManager, AsyncLoadManager.LoadListener loadListener, ArrayList cities, int position, Handler handler, int total) {
        this.manager = asyncLoadManager;
        this.listener = loadListener;
        this.cityList = cities;
        this.index = position;
        this.handler = handler;
        this.count = total;
    }

    @Override
    public void run() {
        // In offline mode, pending fetches are dropped from the executor queue. onFinish is then
        // called directly on this thread rather than posted, with -1 as the position.
        if (this.manager.offlineMode) {
            this.manager.executor.getQueue().clear();
            this.listener.onFinish(((CityInfo) this.cityList.get(this.index)).cityKey, -1);
            return;
        }
        // All listener calls go through the handler. onStart is posted before the fetch so it is
        // queued ahead of that city's result.
        this.handler.post(new FetchStartTask(this));
        WeatherInfo weatherInfo = this.manager.fetchData(this.manager.context, ((CityInfo) this.cityList.get(this.index)).cityName, ((CityInfo) this.cityList.get(this.index)).cityKey);
        // A null result and a status of 1 both lead to onError.
        if (weatherInfo == null) {
            AppUtils.logDebug("获取出现异常");
            this.handler.post(new FetchNullTask(this));
        } else if (weatherInfo.status == 1) {
            AppUtils.logDebug("服务器返回错误");
            this.handler.post(new FetchErrorTask(this));
        } else {
            // 返回的城市名为空时使用列表中的城市名
            if (weatherInfo.city.equals("") || weatherInfo.city.equals("null") || weatherInfo.city.equals("NULL")) {
                weatherInfo.city = ((CityInfo) this.cityList.get(this.index)).cityName;
            }
            this.handler.post(new FetchSuccessTask(this, weatherInfo));
        }
    }
}
