package cn.ralvitor.ecalendar.tools.find;

import android.text.TextUtils;

/**
 * 加载更多工具数据的异步任务
 */
class MoreToolsLoadTask implements Runnable {
    final MoreToolsActivity activity;
    
    MoreToolsLoadTask(MoreToolsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        String result = activity.peacockManager.getCommonADJSONDataNet(
            activity.context.getApplicationContext(), 47, activity.key, activity.pageNumber);
        if (!TextUtils.isEmpty(result)) {
            activity.parseTools(result);
        }
        // The status bar update is posted after 500 ms whether or not the fetch returned data.
        activity.handler.sendEmptyMessageDelayed(1, 500);
    }
}
