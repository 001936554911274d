package cn.ralvitor.ecalendar.tools.record;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

/**
 * Forwards pull states to mainCallback: 1 hides it and 0 releases it. Other states and a null
 * callback are ignored.
 */
class PullStateListener implements MyListView.PullStateCallback {
    final RecordListView owner;

    PullStateListener(RecordListView recordView) {
        owner = recordView;
    }

    @Override
    public void onPullStateChanged(int state) {
        if(owner.mainCallback != null) {
            if(state == 1) {
                owner.mainCallback.onScrollStart();
            } else if(state == 0) {
                owner.mainCallback.onScrollEnd();
            }
        }
    }
}
