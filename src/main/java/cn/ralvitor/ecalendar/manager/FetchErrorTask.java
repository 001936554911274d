package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CityInfo;

class FetchErrorTask implements Runnable {
    final FetchTask task;

    FetchErrorTask(FetchTask fetchTask) {
        this.task = fetchTask;
    }

    @Override
    public void run() {
        this.task.listener.onError(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, this.task.index);
        // The last index (count-1) also reports onFinish with -1, just as on a null result.
        if (this.task.index == this.task.count - 1) {
            this.task.listener.onFinish(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, -1);
        }
    }
}
