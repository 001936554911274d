package cn.ralvitor.ecalendar.tools.pubnotice.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar2.R;

/**
 * Applies results on the handler's thread; messages are ignored once the activity is finishing.
 */
class PublicNoticeHandler extends Handler {
    final PublicNoticeFragment owner;

    PublicNoticeHandler(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (owner.activity != null && !owner.activity.isFinishing()) {
            switch (message.what) {
                case 100: // MSG_LOAD_SUCCESS
                    owner.noticeList = (NoticeList) message.obj;
                    // A success with nothing in either list is turned into the no-data state.
                    if (owner.noticeList.subscribed.size() + owner.noticeList.custom.size() > 0) {
                        owner.hasLoaded = true;
                        owner.listView.setVisibility(View.VISIBLE);
                        owner.adapter.setData(owner.noticeList);
                        owner.adapter.notifyDataSetChanged();
                        owner.emptyLayout.setVisibility(View.GONE);
                        // Exposure is measured again 500 ms after the data change.
                        postDelayed(new LoadAdExposureTask(this), 500L);
                    } else {
                        sendEmptyMessage(102);
                    }
                    owner.loadingView.setVisibility(View.GONE);
                    if (owner.refreshView.isRefreshing()) {
                        owner.refreshView.reset();
                    }
                    break;
                case 101: // MSG_LOAD_FAILED
                    owner.loadingView.setVisibility(View.GONE);
                    // Once something has loaded, a failure keeps the old list; the empty view
                    // appears only before the first successful load.
                    if (!owner.hasLoaded) {
                        owner.emptyLayout.setVisibility(View.VISIBLE);
                        owner.emptyText.setText(owner.activity.getString(R.string.load_failed));
                        owner.emptyText.setVisibility(View.VISIBLE);
                    }
                    if (owner.refreshView.isRefreshing()) {
                        owner.refreshView.reset();
                    }
                    break;
                case 102: // MSG_NO_DATA
                    owner.loadingView.setVisibility(View.GONE);
                    owner.emptyLayout.setVisibility(View.VISIBLE);
                    owner.listView.setVisibility(View.GONE);
                    owner.emptyText.setText(owner.activity.getString(R.string.noData));
                    owner.emptyText.setVisibility(View.VISIBLE);
                    if (owner.refreshView.isRefreshing()) {
                        owner.refreshView.reset();
                    }
                    break;
                case 104: // MSG_ITEM_REMOVED
                    int position = (Integer) message.obj;
                    int subscribedCount = owner.noticeList.subscribed.size();
                    // Takes an adapter position. Above subCount it removes custom[pos - subCount -
                    // 1], below it removes from subscribed, and the separator position removes
                    // nothing. E.g. with 2 subscribed, pos 4 removes custom[1].
                    if (position > subscribedCount) {
                        owner.noticeList.custom.remove((position - subscribedCount) - 1);
                    } else if (position < subscribedCount) {
                        owner.noticeList.subscribed.remove(position);
                    }
                    owner.adapter.setData(owner.noticeList);
                    owner.adapter.notifyDataSetChanged();
                    // Removing the last notice switches to the no-data state.
                    if (owner.noticeList.subscribed.size() + owner.noticeList.custom.size() == 0) {
                        sendEmptyMessage(102);
                    }
                    AppUtils.showToast(owner.activity, owner.activity.getString(R.string.unsubscribe_success));
                    break;
                case 105: // MSG_LOGIN_SHOW
                    owner.loginLayout.setVisibility(View.VISIBLE);
                    break;
                case 106: // MSG_LOGIN_HIDE
                    owner.loginLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
