package cn.ralvitor.ecalendar.tools.life.topic;

import cn.ralvitor.ecalendar.model.ThreadDeletedEvent;

/**
 * Type 2 matches the removal branch in TopicDetailActivity.onEvent.
 */
class DeleteSuccessRunnable implements Runnable {

    final DeleteThreadTask deleteTask;

    DeleteSuccessRunnable(DeleteThreadTask deletethreadtask) {
        deleteTask = deletethreadtask;
    }

    @Override
    public void run() {
        ThreadDeletedEvent tde = new ThreadDeletedEvent();
        tde.type = 2;
        tde.threadId = deleteTask.postId;
        de.greenrobot.event.EventBus.getDefault().post(tde);
    }
}
