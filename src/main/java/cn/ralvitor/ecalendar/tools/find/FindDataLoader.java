package cn.ralvitor.ecalendar.tools.find;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.life.topic.TopicApi;

/**
 * Background thread that requests the topic list. The result arrives through FindDataCallback.
 */
class FindDataLoader extends Thread {
    final FindDataManager manager;

    FindDataLoader(FindDataManager findDataManager) {
        this.manager = findDataManager;
    }

    @Override public void run() {
        TopicApi api = new TopicApi(ApplicationManager.appContext);
        FindDataCallback callback = new FindDataCallback(this);
        api.loadTopicList(callback, 1, false);
    }
}
