package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.common.AppConstants;

class ListScrollRunnable implements Runnable {
    final TopicDetailListCallback listCallback;

    ListScrollRunnable(TopicDetailListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void run() {
        if (AppConstants.displayMode >= 21) {
            // The top of the list is selected at offset 0 on this branch; both branches scroll to
            // the first row.
            this.listCallback.activity.postListView.setSelectionFromTop(0, 0);
            return;
        }
        // Fallback when displayMode is below 21.
        this.listCallback.activity.postListView.setSelection(0);
    }
}
