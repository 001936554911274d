package cn.ralvitor.ecalendar.tools.find;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.bean.PageState;

import java.util.ArrayList;

class HistoryHandler extends Handler {
    final HistoryToolsFragment fragment;

    HistoryHandler(HistoryToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Message 0 replaces the items with the loaded list and switches between the list
                // and the empty-state layout.
                ArrayList<PageState> list = (ArrayList<PageState>) msg.obj;
                fragment.historyItems.clear();
                fragment.historyItems.addAll(list);
                // When the list is empty, the adapter keeps its old items, but the list is hidden.
                if (fragment.historyItems.size() == 0) {
                    fragment.noDataLayout.setVisibility(View.VISIBLE);
                    fragment.listView.setVisibility(View.GONE);
                } else {
                    fragment.listView.setVisibility(View.VISIBLE);
                    fragment.noDataLayout.setVisibility(View.GONE);
                    fragment.adapter.setItems(fragment.historyItems);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            // Message 1 recounts ad exposure for the rows now on screen.
            case 1:
                fragment.updateListHeight();
                break;
        }
    }
}
