package cn.ralvitor.ecalendar.tools.find;

import android.database.Cursor;
import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.PageState;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;

import java.util.ArrayList;

/**
 * Reads the tool view history off the main thread and posts the result to the fragment's handler.
 */
class LoadHistoryTask implements Runnable {
    final HistoryToolsFragment fragment;

    LoadHistoryTask(HistoryToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ArrayList<PageState> list = new ArrayList<>();
            Cursor c = CalendarDbManager.getInstance(fragment.getActivity()).queryToolsViewHistory();
            // Columns are read by index, so this order must match the query: 0 entry id, 1 data
            // id, 14 count, 15 timestamp.
            if (c != null && c.moveToFirst()) {
                do {
                    PageState item = new PageState();
                    item.index = c.getInt(0);
                    item.data.id = c.getInt(1);
                    item.data.iconUrl = c.getString(2);
                    item.data.title = c.getString(3);
                    item.data.desc = c.getString(4);
                    item.data.clickUrl = c.getString(5);
                    item.data.dexId = c.getString(6);
                    item.data.key = c.getString(7);
                    item.data.returnType = c.getString(8);
                    item.data.innerType = c.getString(9);
                    item.data.actionType = c.getString(10);
                    item.data.npath = c.getString(11);
                    item.data.postId = c.getInt(12);
                    item.data.requireUserid = c.getInt(13);
                    item.count = c.getInt(14);
                    item.timestamp = c.getLong(15);
                    // type must not be null here. Only inner tools without an icon URL get a local
                    // resource value by innerKey.
                    if (item.data.returnType.equals("inner") && TextUtils.isEmpty(item.data.iconUrl)) {
                        item.selected = ToolUtils.getIconRes(item.data.innerType);
                    }
                    list.add(item);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
            // Message 0 always carries a list. It is empty when there is no cursor or no rows, so
            // the empty state still shows.
            Message msg = fragment.handler.obtainMessage();
            msg.what = 0;
            msg.obj = list;
            fragment.handler.sendMessage(msg);
            // Exposure is measured 500 ms later, which gives the list time to lay out the new
            // rows.
            fragment.handler.sendEmptyMessageDelayed(1, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
