package cn.ralvitor.ecalendar.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Runs on the thread whose Looper it was built with; every case reads and writes the activity's
 * list and views, so messages must arrive on the UI thread.
 */
class FeedBackListHandler extends Handler {
    final FeedBackListActivity activity;

    FeedBackListHandler(FeedBackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // First page: the result replaces the list instead of being appended.
            case 1:
                try {
                    ArrayList items = (ArrayList) msg.obj;
                    activity.items.clear();
                    activity.items.addAll(items);
                    // The adapter is built on first data only; later loads just notify it.
                    if (activity.adapter == null) {
                        activity.adapter = activity.new FeedBackAdapter();
                        activity.listView.setAdapter(activity.adapter);
                    } else {
                        activity.adapter.notifyDataSetChanged();
                    }
                    // The footer is added only while more pages remain, and the footer count check
                    // stops a second copy being added on reload.
                    if (activity.page < activity.total && activity.listView.getFooterViewsCount() < 1) {
                        activity.listView.addFooterView(activity.bottomLoading);
                    }
                    activity.bottomLoading.dialogView.setVisibility(activity.page < activity.total ? View.VISIBLE : View.GONE);
                    activity.loadingView.setVisibility(View.GONE);
                    // Message 4 decides between the list and the no-data layout.
                    activity.handler.sendEmptyMessage(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Next page: appends to the list. It relies on case 1 having created the adapter;
            // otherwise the catch swallows the failure.
            case 2:
                try {
                    ArrayList items1 = (ArrayList) msg.obj;
                    activity.items.addAll(items1);
                    activity.adapter.notifyDataSetChanged();
                    activity.bottomLoading.dialogView.setVisibility(activity.page < activity.total ? View.VISIBLE : View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                break;
            case 3:
                // An arg1 of 1000 loads quietly with no toast; any other code shows the network
                // error.
                if (msg.arg1 != 1000) {
                    AppUtils.showToast(activity.context, "加载失败，请检查网络后重试");
                }
                // The adapter is still attached on failure, so the list view has one even with no
                // items.
                if (activity.adapter == null) {
                    activity.adapter = activity.new FeedBackAdapter();
                    activity.listView.setAdapter(activity.adapter);
                }
                activity.loadingView.setVisibility(View.GONE);
                // Message 4 runs only when nothing is loaded, so items that are already shown stay
                // visible after a failed load.
                if (activity.items.size() == 0) {
                    activity.handler.sendEmptyMessage(4);
                }
                break;
            case 4:
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
                if (activity.items.size() > 0) {
                    activity.noDataLayout.setVisibility(View.GONE);
                } else {
                    // An empty list sets the first-feedback preference to true each time it is
                    // shown.
                    ECalendarPrefs.getInstance(activity.getApplicationContext()).setFirstFeedBack(true);
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                try {
                    // A non-String obj throws ClassCastException, which the catch turns into a
                    // skipped toast.
                    String result = (String) msg.obj;
                    AppUtils.showToast(activity.context, result);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            case 7:
                ThreadDeletedEvent event = new ThreadDeletedEvent();
                // The deleted id travels in arg1 and is copied into the event value.
                event.type = 2;
                event.threadId = msg.arg1;
                AppUtils.showToastRes(activity.context, R.string.delete_my_thread_success);
                de.greenrobot.event.EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}
