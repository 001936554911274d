package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar2.R;

/**
 * Applies worker-thread results on the looper it was built with. Message 6 toasts the String in
 * obj, 8 removes the entry at index arg1, and 10 redraws.
 */
class NoticeHandler extends Handler {
    final HotCommentsView detail;

    NoticeHandler(HotCommentsView detail, Looper looper) {
        super(looper);
        this.detail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                // A non-String obj fails the cast here and is caught, so the handler keeps
                // running.
                try {
                    String message = (String) msg.obj;
                    AppUtils.showToast(detail.activity, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // remove(int) removes by index. The list must still hold the same order it had
                // when the task captured the position.
                detail.comments.remove(msg.arg1);
                detail.refreshComments();
                AppUtils.showToast((Context) detail.activity, R.string.delete_my_thread_success);
                de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
                break;
            case 10:
                detail.refreshComments();
                break;
            default:
                break;
        }
    }
}
