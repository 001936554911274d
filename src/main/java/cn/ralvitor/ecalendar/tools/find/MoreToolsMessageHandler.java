package cn.ralvitor.ecalendar.tools.find;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * MoreToolsActivity消息处理Handler
 */
class MoreToolsMessageHandler extends Handler {
    final MoreToolsActivity activity;
    
    MoreToolsMessageHandler(MoreToolsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                ArrayList groups = (ArrayList) msg.obj;
                if (groups != null) {
                    // Page 2 counts as the first load, so the list is replaced instead of
                    // appended.
                    if (activity.pageNumber == 2) {
                        activity.items.clear();
                    }
                    activity.items.addAll(groups);
                    activity.adapter.setItems(activity.items);
                    activity.adapter.notifyDataSetChanged();
                    // A full page of at least count groups means more may exist, so the next page
                    // is requested at once. A shorter page stops paging.
                    if (groups.size() >= activity.count) {
                        activity.pageNumber++;
                        activity.loadTools();
                    }
                }
                break;
            case 1:
                activity.adjustGridHeight();
                break;
            default:
                break;
        }
    }
}
