package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailAdapter;
import cn.ralvitor.ecalendar2.R;

import java.util.ArrayList;

/**
 * Applies load results to the activity's list and views. Codes 1 to 4 match those sent by
 * ThreadLoadThread.
 */
class ThreadHandler extends Handler {
    private final LifeMyThreadActivity activity;

    ThreadHandler(LifeMyThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The first page replaces the list. The adapter is created on the first data. The
            // footer is added once, only while more pages remain, and afterwards only toggled
            // between visible and invisible.
            case 1:
                try {
                    ArrayList items = (ArrayList) msg.obj;
                    activity.items.clear();
                    activity.items.addAll(items);
                    if (activity.threadAdapter == null) {
                        activity.threadAdapter = new TopicDetailAdapter(activity, activity.getApplicationContext(), activity.items, "");
                        activity.threadAdapter.setKeywordHighlight(false);
                        activity.threadList.setAdapter(activity.threadAdapter);
                    } else {
                        activity.threadAdapter.updateData(activity.items);
                    }
                    if (activity.refreshLayout.isRefreshing()) {
                        activity.refreshLayout.reset();
                    }
                    if (activity.pageIndex < activity.pageCount && activity.threadList.getFooterViewsCount() < 1) {
                        activity.threadList.addFooterView(activity.bottomLoadingView);
                    }
                    activity.bottomLoadingView.setVisibility(activity.pageIndex >= activity.pageCount ? View.INVISIBLE : View.VISIBLE);
                    activity.loadingView.setVisibility(View.GONE);
                    activity.noDataLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Later pages append. threadAdapter is expected to exist from the first page; any
            // exception is only logged.
            case 2:
                try {
                    ArrayList items = (ArrayList) msg.obj;
                    activity.items.addAll(items);
                    activity.threadAdapter.updateData(activity.items);
                    activity.bottomLoadingView.setVisibility(activity.pageIndex < activity.pageCount ? View.VISIBLE : View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A failure always toasts. The empty-state text appears only when the failed page was
            // the first, so a later-page failure keeps the loaded list.
            case 3:
                AppUtils.showToast(activity.context, activity.getString(R.string.getDataFailed2));
                if (activity.refreshLayout.isRefreshing()) {
                    activity.refreshLayout.reset();
                }
                activity.loadingView.setVisibility(View.GONE);
                if (msg.obj != null && ((Integer) msg.obj) == 1) {
                    activity.emptyText.setText(activity.getString(R.string.getDataFailed2));
                    activity.noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The empty text depends on whether another user's threads (userKey set) or the
            // account's own were requested.
            case 4:
                if (activity.refreshLayout.isRefreshing()) {
                    activity.refreshLayout.reset();
                }
                activity.loadingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(activity.userKey)) {
                    activity.emptyText.setText(activity.getString(R.string.hislife_nodata));
                } else {
                    activity.emptyText.setText(activity.getString(R.string.mylife_nodata));
                }
                activity.noDataLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (activity.threadAdapter != null) {
                    activity.threadAdapter.updateData(activity.items);
                }
                break;
            // obj must be a String; anything else is caught and logged.
            case 6:
                try {
                    String errorMsg = (String) msg.obj;
                    AppUtils.showToast(activity.context, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // arg1 carries the deleted thread id. Both events are posted after the toast is shown.
            case 7:
                ThreadDeletedEvent event = new ThreadDeletedEvent();
                event.type = 2;
                event.threadId = msg.arg1;
                AppUtils.showToastById(activity.context, R.string.delete_my_thread_success);
                de.greenrobot.event.EventBus.getDefault().post(event);
                de.greenrobot.event.EventBus.getDefault().post(new NoteInfo());
                break;
        }
    }
}
