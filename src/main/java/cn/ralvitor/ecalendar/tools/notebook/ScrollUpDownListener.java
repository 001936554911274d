package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.BaseFragment2;
import cn.ralvitor.ecalendar.tools.notice.MyListView;

class ScrollUpDownListener implements MyListView.PullStateCallback {
    final NoteBookFragment fragment;

    ScrollUpDownListener(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onPullStateChanged(int dir) {
        if (((BaseFragment2) fragment).callback != null) {
            if (dir == 1) {
                ((BaseFragment2) fragment).callback.onScrollStart();
            } else if (dir == 0) {
                ((BaseFragment2) fragment).callback.onScrollEnd();
            }
        }
    }
}
