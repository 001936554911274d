package cn.ralvitor.ecalendar2.wxapi;

import de.greenrobot.event.EventBus;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.counter.SyncEvent;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles results from AccessTokenThread on the thread this handler was created on. 1000 posts a
 * SyncEvent and finishes; 1001 and 1003 show a toast and finish.
 */
class WXEntryHandler extends Handler {
    final WXEntryActivity activity;

    WXEntryHandler(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1000:
                EventBus.getDefault().post(new SyncEvent());
                activity.finish();
                break;
            // After a network failure the toast is shown and the activity finishes.
            case 1001:
                AppUtils.showToast(activity, activity.getString(R.string.checknet));
                activity.finish();
                break;
            case 1003:
                AppUtils.showToast(activity, "\u670d\u52a1\u5668\u8bf7\u6c42\u9519\u8bef");
                activity.finish();
                break;
            default:
                break;
        }
    }
}
