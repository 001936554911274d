package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CityInfo;
import cn.ralvitor.ecalendar.bean.WeatherInfo;

class FetchSuccessTask implements Runnable {
    final WeatherInfo result;
    final FetchTask task;

    FetchSuccessTask(FetchTask fetchTask, WeatherInfo weatherInfo) {
        this.task = fetchTask;
        this.result = weatherInfo;
    }

    @Override
    public void run() {
        // onSuccess comes first. For the last index (count-1), onFinish follows with -1 as the
        // position.
        this.task.listener.onSuccess(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, this.task.index, this.result);
        if (this.task.index == this.task.count - 1) {
            this.task.listener.onFinish(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, -1);
        }
    }
}
