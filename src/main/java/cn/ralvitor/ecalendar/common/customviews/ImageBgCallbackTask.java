package cn.ralvitor.ecalendar.common.customviews;

class ImageBgCallbackTask implements Runnable {
    final PullToRefreshImageBg imageBg;

    ImageBgCallbackTask(PullToRefreshImageBg bg) {
        imageBg = bg;
    }

    @Override
    public void run() {
        // Reports state as read when the task runs, not when it was posted.
        if (imageBg.refreshListener != null)
            imageBg.refreshListener.onStateChanged(imageBg.state);
    }
}
