package cn.ralvitor.ecalendar.tools.record;

/**
 * Navigation listener that ignores events; initListView registers it.
 */
class SyncCallback implements CalendarDataHelper.NavigationListener {
    final RecordFuturePanel owner;

    SyncCallback(RecordFuturePanel panel) {
        owner = panel;
    }

    @Override
    public void onNavigated() { }
}
