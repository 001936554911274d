/*
 * Runs on the handler's thread, posted by WeatherCallbackHolder, and hands the week to the owner's
 * listener, which is read only now, so a null listener means no delivery.
 */
package cn.ralvitor.ecalendar.common;

import java.util.ArrayList;

class WeekListUpdateRunnable implements Runnable {
    final WeatherCallbackHolder owner;
    final ArrayList list;

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onDataLoaded(list, false);
        }
    }

    WeekListUpdateRunnable(WeatherCallbackHolder owner, ArrayList list) {
        super();
        this.owner = owner;
        this.list = list;
    }
}
