package cn.ralvitor.ecalendar.tools.find;

import android.os.Message;

import cn.ralvitor.ecalendar.common.ApplicationManager;

/**
 * 加载工具数据任务
 */
class LoadToolsTask implements Runnable {
    final FindFragment fragment;
    
    LoadToolsTask(FindFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        // The result may be null or empty; the handler skips parsing in that case but still stops
        // the refresh.
        String json = fragment.peacockManager.getCommonADJSONDataNet(ApplicationManager.appContext, 47, "", "");
        Message msg = fragment.handler.obtainMessage();
        msg.what = 0;
        msg.obj = json;
        fragment.handler.sendMessage(msg);
    }
}
