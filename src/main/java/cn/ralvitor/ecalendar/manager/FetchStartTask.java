package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CityInfo;

class FetchStartTask implements Runnable {
    final FetchTask task;

    FetchStartTask(FetchTask fetchTask) {
        this.task = fetchTask;
    }

    @Override
    public void run() {
        // Reports the list position, unlike onFinish, which always gets -1.
        this.task.listener.onStart(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, this.task.index);
    }
}
