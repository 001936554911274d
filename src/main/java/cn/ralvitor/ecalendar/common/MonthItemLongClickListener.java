package cn.ralvitor.ecalendar.common;

class MonthItemLongClickListener implements MyMonthView4week.ItemLongClickListener {
    final WeekViewController controller;

    MonthItemLongClickListener(WeekViewController controller) {
        this.controller = controller;
    }

    /**
     * Long presses are accepted and deliberately ignored.
     */
    @Override
    public void onItemLongClick(int day) {
    }
}
