package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.tools.notice.MyListView;

class TodoListScrollListener implements MyListView.PullStateCallback {
    final TodoFragment panel;

    TodoListScrollListener(TodoFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onPullStateChanged(int state) {
        // The callback is optional, and states other than 1 and 0 are ignored.
        if (panel.callback != null) {
            if (state == 1) {
                panel.callback.onScrollStart();
            } else if (state == 0) {
                panel.callback.onScrollEnd();
            }
        }
    }
}
