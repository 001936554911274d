package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.NoteInfo;
import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailAdapter;
import cn.ralvitor.ecalendar2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Built without a Looper argument, so messages run on the Looper of the creating thread.
 */
class LifeHandler extends Handler {
    private final LifeTabPage host;

    LifeHandler(LifeTabPage host) {
        this.host = host;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1: // first page loaded
                try {
                    ArrayList<Object> list = (ArrayList<Object>) msg.obj;
                    // Message 1 replaces the whole list. Message 2 appends to it.
                    host.items.clear();
                    host.items.addAll(list);
                    // The adapter is created once and then reused.
                    if (host.topic == null) {
                        host.topic = new TopicDetailAdapter(host.activity, ApplicationManager.appContext, host.items, "");
                        host.listView.setAdapter(host.topic);
                    } else {
                        host.topic.setData(host.items);
                    }
                    if (host.pagerListener != null) {
                        host.pagerListener.onPageRefresh(host.listType);
                    }

                    // The footer is added at most once and only while more pages remain. Its
                    // loading row is hidden on the last page.
                    if (host.page >= host.totalPages || host.listView.getFooterViewsCount() >= 1) {

                    } else {
                        host.listView.addFooterView(host.bottomLoading);
                    }
                    host.bottomLoading.dialogView.setVisibility(host.page >= host.totalPages ? View.GONE : View.VISIBLE);

                    host.loadingView.setVisibility(View.GONE);
                    host.noDataLayout.setVisibility(View.GONE);

                    // A pending height adjustment is dropped and rescheduled 300 ms out, so
                    // back-to-back loads run it once.
                    if (host.handler.hasMessages(9)) {
                        host.handler.removeMessages(9);
                    }
                    host.handler.sendEmptyMessageDelayed(9, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2: // next page loaded
                try {
                    ArrayList<Object> list = (ArrayList<Object>) msg.obj;
                    host.items.addAll(list);
                    host.topic.setData(host.items);
                    host.bottomLoading.dialogView.setVisibility(host.page < host.totalPages ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3: // load failed
                // Status 1000 suppresses the toast, but loading still ends.
                if (msg.arg1 != 1000) {
                    AppUtils.showToast(host.activity, "加载失败，请检查网络后重试");
                }
                if (host.pagerListener != null) {
                    host.pagerListener.onPageRefresh(host.listType);
                }
                // An adapter is set even when the first load fails.
                if (host.topic == null) {
                    host.topic = new TopicDetailAdapter(host.activity, ApplicationManager.appContext, host.items, "");
                    host.listView.setAdapter(host.topic);
                }

                host.loadingView.setVisibility(View.GONE);
                // The empty layout shows only when no items were loaded earlier. Existing items
                // stay visible.
                if (host.items.size() == 0) {
                    host.noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (host.topic != null) {
                    host.topic.setData(host.items);
                }
                break;
            case 5: // toast text
                try {
                    String text = (String) msg.obj;
                    AppUtils.showToast(host.activity, text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6: // banner data
                try {
                    String jsonData = (String) msg.obj;
                    host.headerBanner.parseBanners(jsonData);
                    if (host.headerBanner.hasBanners()) {
                        // Both checks use the total header count: the banner is added while fewer
                        // than two headers exist and removed while more than one does.
                        if (host.listView.getHeaderViewsCount() < 2) {
                            host.listView.addHeaderView(host.headerBanner.getHeadView());
                        }
                    } else {
                        if (host.listView.getHeaderViewsCount() > 1) {
                            host.listView.removeHeaderView(host.headerBanner.getHeadView());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7: // thread deleted
                ThreadDeletedEvent event = new ThreadDeletedEvent();
                // Action 2 with the thread id from arg1 is posted on the event bus, followed by an
                // empty NoteInfo event.
                event.type = 2;
                event.threadId = msg.arg1;
                AppUtils.showToast((Context) host.activity, R.string.delete_my_thread_success);
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new NoteInfo());
                break;
            case 9:
                host.trackAdExposure();
                break;
        }
    }
}
