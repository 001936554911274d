package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.CityInfo;

class FetchNullTask implements Runnable {
    final FetchTask task;

    FetchNullTask(FetchTask fetchTask) {
        this.task = fetchTask;
    }

    @Override
    public void run() {
        this.task.listener.onError(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, this.task.index);
        // Only the task at index count-1 also sends onFinish, with -1 as the position.
        if (this.task.index == this.task.count - 1) {
            this.task.listener.onFinish(((CityInfo) this.task.cityList.get(this.task.index)).cityKey, -1);
        }
    }
}
