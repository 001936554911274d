package cn.ralvitor.ecalendar.tools.find;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.remind.RefreshListener;
import cn.ralvitor.ecalendar.tools.life.topic.bean.TopicListResult;

/**
 * Sends the first topic's id to the manager's handler as message 1000. Any other status, an empty
 * list or an empty id is ignored, so topicId stays empty and the next updateData retries.
 */
class FindDataCallback implements RefreshListener {
    final FindDataLoader loader;

    FindDataCallback(FindDataLoader findDataLoader) {
        this.loader = findDataLoader;
    }

    @Override
    public void onResult(Object o) {
        // The cast assumes this listener only ever receives a TopicListResult.
        TopicListResult result = (TopicListResult) o;
        if (result.status == 1000) {
            if (result.data != null && result.data.list != null && result.data.list.size() > 0) {
                if (!TextUtils.isEmpty(result.data.list.get(0).id)) {
                    loader.manager.handler.obtainMessage(1000, result.data.list.get(0).id)
                            .sendToTarget();
                }
            }
        }
    }

    @Override
    public void onEmpty() {

    }
}
