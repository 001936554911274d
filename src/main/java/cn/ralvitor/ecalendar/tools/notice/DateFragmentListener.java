package cn.ralvitor.ecalendar.tools.notice;

import cn.ralvitor.ecalendar.tools.notebook.NotebookUtils;
import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;

/**
 * Copies date picker changes into the wheel and refreshes its date label.
 */
class DateFragmentListener implements SolarPickerFragment.SolarChangeListener {
    final SwitchHandler handler;

    DateFragmentListener(SwitchHandler handler) {
        this. handler =  handler;
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        handler.wheel.year = year;
        handler.wheel.month = month;
        handler.wheel.day = day;
        // The lunar and no-year flags are read from the fragment, because the callback carries
        // only year, month and day.
        handler.wheel.isLunar = handler.wheel.dateFragment.isLunar;
        handler.wheel.noYear = handler.wheel.dateFragment.noYear;
        handler.wheel.dateText.setText(NotebookUtils.formatDate(handler.wheel.noYear ? 0 : handler.wheel.year, handler.wheel.month, handler.wheel.day, handler.wheel.isLunar));
    }

    @Override
    public void onDateTextChanged(String strDate) {

    }
}
