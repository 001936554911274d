package cn.ralvitor.ecalendar.sign;

import java.util.List;

class TodayTaskLoadListener implements SignManager.TaskCallback {
    final TodayTaskActivity activity;

    TodayTaskLoadListener(TodayTaskActivity activity) {
        this.activity = activity;
    }

    public boolean onLoaded(List<TaskBean> tasks, boolean isLocal) {
        // Posts the tasks as message 1 and saves their status for both local and remote loads.
        // Errors are ignored.
        activity.handler.obtainMessage(1, tasks).sendToTarget();
        activity.saveTaskStatus(tasks);
        return false;
    }

    public void onError(String error) {
    }
}
