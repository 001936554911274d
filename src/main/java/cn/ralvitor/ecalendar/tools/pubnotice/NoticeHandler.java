package cn.ralvitor.ecalendar.tools.pubnotice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar2.R;

/**
 * Applies subscription results on the looper given at construction. Codes 100 to 103 come from
 * SubscribeCallback and UnsubscribeCallback.
 */
class NoticeHandler extends Handler {
    final NoticeListAdapter adapter;

    NoticeHandler(NoticeListAdapter adapter, Looper looper) {
        super(looper);
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // A result that arrives after the activity is gone or finishing is dropped, so no toast or
        // redraw touches a closed screen.
        if (adapter.activity == null || adapter.activity.isFinishing()) return;
        switch (msg.what) {
            // subscribe succeeded
            case 100:
                int position = (int) msg.obj;
                PubNotice notice = (PubNotice) adapter.getItem(position);
                // The notice and its count change in place instead of being reloaded, so the row
                // shows the new state at once.
                notice.state = 1;
                notice.ptcpCount += 1;
                adapter.notifyDataSetChanged();
                AppUtils.showToast(adapter.activity, adapter.activity.getString(R.string.subscribe_success));
                break;
            // subscribe failed
            case 101:
                AppUtils.showToast(adapter.activity, adapter.activity.getString(R.string.subscribe_failed_retry));
                break;
            // unsubscribe succeeded
            case 102:
                position = (int) msg.obj;
                notice = (PubNotice) adapter.getItem(position);
                // This mirrors case 100: it goes back to unsubscribed and takes one off the count.
                notice.state = 0;
                notice.ptcpCount -= 1;
                adapter.notifyDataSetChanged();
                AppUtils.showToast(adapter.activity, adapter.activity.getString(R.string.unsubscribe_success));
                break;
            // unsubscribe failed
            case 103:
                AppUtils.showToast(adapter.activity, adapter.activity.getString(R.string.unsubscribe_failed_retry));
                break;
            default:
                break;
        }
    }
}
