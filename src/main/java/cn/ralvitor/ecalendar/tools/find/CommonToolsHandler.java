package cn.ralvitor.ecalendar.tools.find;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs on the main thread. Message 0 is a server page, 1 an exposure measurement, and 2 local
 * tools.
 */
class CommonToolsHandler extends Handler {
    final CommonToolsFragment fragment;

    CommonToolsHandler(CommonToolsFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                // Tools from the server; a full page triggers loading the next one
                ArrayList<ToolItem> moreItems = (ArrayList<ToolItem>) msg.obj;
                if (moreItems != null) {
                    // pageNumber is 2 only for the first page, so the list is rebuilt then and
                    // appended to after that.
                    if (fragment.pageNumber == 2) {
                        fragment.items.clear();
                    }
                    fragment.items.addAll(moreItems);
                    fragment.adapter.setItems(fragment.items);
                    fragment.adapter.notifyDataSetChanged();
                    // With count 6, a page of 6 or more moves to the next page and fetches again.
                    // Fewer stops paging.
                    if (moreItems.size() >= fragment.count) {
                        fragment.pageNumber++;
                        fragment.loadToolsAsync();
                    }
                }
                break;
            }
            case 1:
                fragment.adjustGridHeight();
                break;
            case 2: {
                // Locally built tools
                ArrayList<ToolItem> localItems = (ArrayList<ToolItem>) msg.obj;
                if (localItems != null) {
                    // Local tools are shown once and never start paging.
                    if (fragment.pageNumber == 2) {
                        fragment.items.clear();
                    }
                    fragment.items.addAll(localItems);
                    fragment.adapter.setItems(fragment.items);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            default:
                break;
        }
    }
}
