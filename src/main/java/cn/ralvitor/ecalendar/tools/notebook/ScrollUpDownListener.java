package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

class ScrollUpDownListener implements MyListView.PullStateCallback {
    final NoteBookFragment fragment;

    ScrollUpDownListener(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onPullStateChanged(int dir) {
        if (fragment.scrollListener != null) {
            if (dir == 1) {
                fragment.scrollListener.onScrollUp();
            } else if (dir == 0) {
                fragment.scrollListener.onScrollDown();
            }
        }
    }
}
