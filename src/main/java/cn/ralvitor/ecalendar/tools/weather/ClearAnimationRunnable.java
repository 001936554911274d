package cn.ralvitor.ecalendar.tools.weather;

class ClearAnimationRunnable implements Runnable {
    final WeatherMainActivity activity;

    ClearAnimationRunnable(WeatherMainActivity weathermainactivity) {
        activity = weathermainactivity;        
    }

    @Override
    public void run() {
        activity.refreshButton.clearAnimation();
    }
}
