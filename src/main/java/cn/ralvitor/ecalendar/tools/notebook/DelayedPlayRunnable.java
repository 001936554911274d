package cn.ralvitor.ecalendar.tools.notebook;

/**
 * Starts the recording once the player fragment has its source.
 */
class DelayedPlayRunnable implements Runnable {
    final OldDataView view;

    DelayedPlayRunnable(OldDataView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.fragment != null && !view.fragment.isPlaying) {
            view.fragment.togglePlayPause();
        }
    }
}
