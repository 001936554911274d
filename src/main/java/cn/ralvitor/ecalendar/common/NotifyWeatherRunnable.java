package cn.ralvitor.ecalendar.common;

class NotifyWeatherRunnable implements Runnable {
    final NotifyWeatherFetchThread outer;
    final int iconRes;
    final int largeIconRes;
    final String content;

    @Override
    public void run() {
        outer.notifier.showWeatherNotification(outer.notifier.context, content, iconRes, largeIconRes);
    }

    NotifyWeatherRunnable(NotifyWeatherFetchThread outer, String content, int iconRes, int largeIconRes) {
        super();
        this.outer = outer;
        this.iconRes = iconRes;
        this.content = content;
        this.largeIconRes = largeIconRes;
    }
}
