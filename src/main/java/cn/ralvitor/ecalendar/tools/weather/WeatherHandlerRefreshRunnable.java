package cn.ralvitor.ecalendar.tools.weather;

class WeatherHandlerRefreshRunnable implements Runnable {

    private final WeatherHandler handler;

    WeatherHandlerRefreshRunnable(WeatherHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted 500 ms after each load, so it runs after the list has been rebound.
        handler.weatherView.onScrollFinished();
    }
}
