package cn.ralvitor.ecalendar.tools.find;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicListResult;

/**
 * Sends the first topic's id to the manager's handler as message 1000. Any other status, an empty
 * list or an empty id is ignored, so topicId stays empty and the next updateData retries.
 */
class FindDataCallback implements LoadCallback {
    final FindDataLoader loader;

    FindDataCallback(FindDataLoader findDataLoader) {
        this.loader = findDataLoader;
    }

    @Override
    public void onResult(Object o) {
        // The cast assumes this listener only ever receives a TopicListResult.
        TopicListResult result = (TopicListResult) o;
        if (result.status == 1000) {
            if (result.data != null && result.data.topics != null && result.data.topics.size() > 0) {
                if (result.data.topics.get(0).id != 0) {
                    loader.manager.handler.obtainMessage(1000, "" + result.data.topics.get(0).id)
                            .sendToTarget();
                }
            }
        }
    }

    @Override
    public void onEmpty() {

    }
}
