package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.settings.ConfigSyncManager;

/**
 * First-launch work off the UI thread. Clearing the need-check flag stops repeats on later starts,
 * and fresh installs also download config.
 */
class InitThread extends Thread {
    final SplashView splashView;

    InitThread(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        super.run();
        long start = System.currentTimeMillis();
        splashView.applyFemaleTheme();
        splashView.preferences.setNeedCheckApp(false);
        if (splashView.lastVersionCode == 0) {
            ConfigSyncManager.getInstance().downloadConfig();
        }
        long end = System.currentTimeMillis();

        long ct = end - start;
        if (!splashView.isAdShown) {
            // Waits out the rest of the splash time. With 800 + 0 ms and 300 ms of work, the jump
            // fires after 500 ms; past that, at once. Skipped once an ad shows.
            if (splashView.splashDuration + splashView.delayOffset > ct) {
                splashView.splashHandler.sendEmptyMessageDelayed(3, splashView.splashDuration + splashView.delayOffset - ct);
            } else {
                splashView.splashHandler.sendEmptyMessage(3);
            }
        }
    }
}
