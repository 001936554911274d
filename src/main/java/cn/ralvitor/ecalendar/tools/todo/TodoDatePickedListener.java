package cn.ralvitor.ecalendar.tools.todo;

import cn.ralvitor.ecalendar.tools.repeat.SolarPickerFragment;

class TodoDatePickedListener implements SolarPickerFragment.SolarChangeListener {
    final TodoEditHandler handler;

    TodoDatePickedListener(TodoEditHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDateTextChanged(String dateText) {
    }

    @Override
    public void onDateChanged(int year, int month, int date) {
        handler.activity.dueYear = year;
        handler.activity.dueMonth = month;
        handler.activity.dueDate = date;
        // The lunar flag is read from the picker so the calendar type is stored together with the
        // date.
        handler.activity.lunarFlag = (handler.activity.datePicker.isLunar ? 1 : 0);
        handler.activity.dateText.setText(handler.activity.formatDate(year, month, date,
                handler.activity.datePicker.isLunar));
    }
}
