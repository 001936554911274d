package cn.ralvitor.ecalendar.tools.record;

/**
 * Task that shows the guide of the notice manager fragment.
 */
class ShowGuideTask implements Runnable {
    /**
     * Keeps a strong reference to the fragment until the task has run or is dropped.
     */
    final NoticeManagerFragment host;

    ShowGuideTask(NoticeManagerFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.showGuide();
    }
}
