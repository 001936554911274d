package cn.ralvitor.ecalendar.tools.weather;

import cn.ralvitor.ecalendar.manager.AppUtils;

class CitySearchRunnable implements Runnable {

    private final ChooseCityActivity activity;

    CitySearchRunnable(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.logInfo("search-----------------------------------");
        // Starts a search with false as the flag, on whatever thread runs this.
        activity.startSearch(false);
    }
}
