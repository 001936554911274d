package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONObject;

/**
 * Sends the report request off the main thread. It then posts what = 6, with the text to show, to
 * the view's handler.
 */
class ReportCommentThread extends Thread {
    final HotCommentsView owner;
    final String reportId;

    ReportCommentThread(HotCommentsView owner, String reportId) {
        this.owner = owner;
        this.reportId = reportId;
    }

    @Override
    public void run() {
        // status stays 0 on an empty reply, bad JSON or a failed request, and that gives the
        // failure text.
        int status = 0;
        try {
            String resultString = LifeRequestUtils.getInstance().reportComment(owner.activity, reportId, 6);
            if (!TextUtils.isEmpty(resultString)) {
                JSONObject obj = new JSONObject(resultString);
                status = obj.optInt("status", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is built on this worker thread but handled on the main looper.
        Message msg = owner.handler.obtainMessage();
        msg.what = 6;
        String content;
        // Each known status maps to its own string. Any other value, including 0, gives the
        // failure string.
        switch (status) {
            case 1000:
                content = owner.activity.getString(R.string.jubao_success);
                break;
            case 1005:
                content = owner.activity.getString(R.string.jubao_exist);
                break;
            case 4010:
                content = owner.activity.getString(R.string.jubao_thread_delete);
                break;
            default:
                content = owner.activity.getString(R.string.jubao_failed);
                break;
        }
        msg.obj = content;
        owner.handler.sendMessage(msg);
    }
}
