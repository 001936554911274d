package cn.ralvitor.ecalendar.common;

import java.util.ArrayList;

/**
 * Delivers a loaded list to the task's listener with false as the second argument. Nothing happens
 * when no listener is set.
 */
class ListUpdateRunnable implements Runnable {
    final ListLoadTask owner;
    final ArrayList list;

    ListUpdateRunnable(ListLoadTask listLoadTask, ArrayList loadedList) {
        owner = listLoadTask;
        list = loadedList;
    }

    @Override
    public void run() {
        if (owner.loadListener != null) {
            owner.loadListener.onDataLoaded(list, false);
        }
    }
}
