package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import cn.ralvitor.ecalendar.tools.record.RecordListAdapter;

/**
 * Applies loaded event pages to the list. Message 4 merges a page, then posts 2 for the first page
 * or 3 for later ones.
 */
class SyncDataHandler extends Handler
{
    final ShowNotSyncDataActivity activity;

    SyncDataHandler(ShowNotSyncDataActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 2:
            // Footer changes run before the adapter is first set, because before KitKat a ListView
            // footer must be added before setAdapter.
            if(activity.hasMore && activity.listView.getFooterViewsCount() < 1)
                activity.listView.addFooterView(activity.footerView);
            else
            if(!activity.hasMore && activity.listView.getFooterViewsCount() > 0)
                activity.listView.removeFooterView(activity.footerView);
            // The adapter is created once, on the first refresh. After that, refreshes only swap
            // the items.
            if(activity.adapter == null)
            {
                activity.adapter = new RecordListAdapter(activity.listView, activity.eventList, activity, null);
                activity.listView.setAdapter(activity.adapter);
            } else
            {
                activity.adapter.replaceItems(activity.eventList);
            }
            break;

        case 3:
            if(activity.adapter != null)
                activity.adapter.replaceItems(activity.eventList);
            // Later pages never add the footer. They only drop it once hasMore is false.
            if(!activity.hasMore && activity.listView.getFooterViewsCount() > 0)
                activity.listView.removeFooterView(activity.footerView);
            break;

        case 4:
            int page = message.arg1;
            ArrayList items = (ArrayList)message.obj;
            if(items != null)
            {
                // arg1 of 1 or less starts over, and higher pages append. A null list leaves the
                // items unchanged but still triggers a refresh.
                if(page <= 1)
                    activity.eventList.clear();
                activity.eventList.addAll(items);
            }
            activity.resultIndex = activity.eventList.size();
            // needReload clears only once the item count differs from sizeBeforeStart.
            if(activity.resultIndex != activity.sizeBeforeStart && activity.needReload)
                activity.needReload = false;
            if(page <= 1)
                activity.uiHandler.sendEmptyMessage(2);
            else
                activity.uiHandler.sendEmptyMessage(3);
            break;
        }
    }
}
