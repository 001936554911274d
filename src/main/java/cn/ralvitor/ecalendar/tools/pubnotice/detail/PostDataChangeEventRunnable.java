/*
 * Posts a new DateSpec(0) on the default greenrobot EventBus. NoticeDetailLoadCallback queues it
 * on the UI thread after saving a subscribed notice.
 */
package cn.ralvitor.ecalendar.tools.pubnotice.detail;

import cn.ralvitor.ecalendar.model.DateSpec;

class PostDataChangeEventRunnable implements Runnable {
    final NoticeDetailLoadCallback owner;

    PostDataChangeEventRunnable(NoticeDetailLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DateSpec spec = new DateSpec(0);
        de.greenrobot.event.EventBus.getDefault().post(spec);
    }
}
