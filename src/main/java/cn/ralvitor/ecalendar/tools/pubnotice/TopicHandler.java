package cn.ralvitor.ecalendar.tools.pubnotice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;

import java.util.ArrayList;

class TopicHandler extends Handler {
    final TopicAndCategoryActivity activity;

    TopicHandler(TopicAndCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                ArrayList<PubNotice> list = (ArrayList<PubNotice>) msg.obj;
                // dataLoaded marks a successful load, so a later failure keeps the list shown.
                activity.dataLoaded = true;
                activity.listView.setVisibility(View.VISIBLE);
                activity.emptyView.setVisibility(View.GONE);
                activity.loadingView.setVisibility(View.GONE);

                activity.adapter.setNotices(list);
                // The footer shows only while hasMore is 1, meaning more pages are expected.
                activity.footerLoading.dialogView.setVisibility(activity.hasMore == 1 ? View.VISIBLE : View.GONE);
                break;

            case 101:
                // The empty view replaces the list only when nothing has loaded yet.
                if (!activity.dataLoaded) {
                    activity.listView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.loadingView.setVisibility(View.GONE);
                }
                break;

            case 102:
                activity.loadingView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
