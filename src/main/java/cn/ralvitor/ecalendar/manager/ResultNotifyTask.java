package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.bean.WeatherInfo;

class ResultNotifyTask implements Runnable {
    final LoadTask owner;
    final WeatherInfo result;

    ResultNotifyTask(LoadTask owner, WeatherInfo result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // onSuccess always runs before onFinish, and both get the owner's keyword and request id.
        this.owner.listener.onSuccess(this.owner.keyword, this.owner.requestId, this.result);
        this.owner.listener.onFinish(this.owner.keyword, this.owner.requestId);
    }
}
