package cn.ralvitor.ecalendar.tools.pubnotice.main;

/**
 * Lets adjustListPadding be posted to the handler with a delay.
 */
class ListPaddingTask implements Runnable {
    final PublicNoticeFragment owner;

    ListPaddingTask(PublicNoticeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.adjustListPadding();
    }
}
