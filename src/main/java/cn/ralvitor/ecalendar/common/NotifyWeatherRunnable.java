package cn.ralvitor.ecalendar.common;

class NotifyWeatherRunnable implements Runnable {
    final WeatherFetchThread2 outer;
    final int iconRes;
    final int largeIconRes;
    final String content;

    @Override
    public void run() {
        outer.notifier.showWeatherNotification(outer.notifier.context, content, iconRes, largeIconRes);
    }

    NotifyWeatherRunnable(WeatherFetchThread2 outer, String content, int iconRes, int largeIconRes) {
        super();
        this.outer = outer;
        this.iconRes = iconRes;
        this.content = content;
        this.largeIconRes = largeIconRes;
    }
}
