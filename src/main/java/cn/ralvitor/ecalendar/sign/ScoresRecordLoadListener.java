package cn.ralvitor.ecalendar.sign;

import android.os.Message;

import java.util.List;

class ScoresRecordLoadListener implements SignManager.HistoryCallback {
    final ScoresRecordActivity activity;

    ScoresRecordLoadListener(ScoresRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Records go out as message 1 even when null or empty. arg1 is 0 for local data and 1 for
     * remote data.
     */
    public boolean onLoaded(List<RecordBean> records, boolean isLocal) {
        Message msg = activity.handler.obtainMessage(1);
        msg.obj = records;
        msg.arg1 = isLocal ? 0 : 1;
        activity.handler.sendMessage(msg);
        if (!(records == null || records.size() <= 0)) {
            // The total is taken from the first record only. It is set before message 5 is sent,
            // so the handler can read it.
            activity.totalScores = records.get(0).totalCredits;
            Message msg2 = activity.handler.obtainMessage(5);
            msg2.arg1 = isLocal ? 0 : 1;
            activity.handler.sendMessage(msg2);
        }
        return true;
    }

    public void onError(String error) {
        activity.handler.sendEmptyMessage(2);
    }
}
