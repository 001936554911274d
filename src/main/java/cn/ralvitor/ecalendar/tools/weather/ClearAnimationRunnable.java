/*
 * Stops any animation running on the activity's refresh button; as a Runnable it can be posted to
 * run later.
 */
package cn.ralvitor.ecalendar.tools.weather;

class ClearAnimationRunnable implements Runnable {
    final WeatherMainActivity activity;

    ClearAnimationRunnable(WeatherMainActivity activity) {
        this.activity = activity;        
    }

    @Override
    public void run() {
        activity.refreshButton.clearAnimation();
    }
}
