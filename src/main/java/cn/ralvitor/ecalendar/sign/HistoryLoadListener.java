package cn.ralvitor.ecalendar.sign;

import android.os.Message;
import android.text.TextUtils;

import java.util.List;

class HistoryLoadListener implements SignManager.HistoryCallback {
    final LoadMoreScrollListener scrollListener;

    HistoryLoadListener(LoadMoreScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public boolean onLoaded(List<RecordBean> records, boolean isLocal) {
        // Message 0 carries the records. arg1 is 0 for local data and 1 for remote data.
        Message msg = scrollListener.activity.handler.obtainMessage(0);
        msg.obj = records;
        msg.arg1 = isLocal ? 0 : 1;
        scrollListener.activity.handler.sendMessage(msg);
        // Cleared only after the message is queued, so the next idle scroll can start another
        // load.
        scrollListener.activity.loadingMore = false;
        return false;
    }

    public void onError(String error) {
        // The end of history is reported as message 4, kept separate from other failures, which
        // send message 2.
        if (TextUtils.equals(error, "history isOver")) {
            scrollListener.activity.handler.sendEmptyMessage(4);
            scrollListener.activity.loadingMore = false;
            return;
        }
        scrollListener.activity.handler.sendEmptyMessage(2);
        scrollListener.activity.loadingMore = false;
    }
}
