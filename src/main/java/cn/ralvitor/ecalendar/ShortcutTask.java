package cn.ralvitor.ecalendar;

/**
 * Posted on splashHandler, so createShortcut runs on that handler's thread.
 */
class ShortcutTask implements Runnable {
    final SplashView splashView;

    ShortcutTask(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        splashView.createShortcut();
    }
}
