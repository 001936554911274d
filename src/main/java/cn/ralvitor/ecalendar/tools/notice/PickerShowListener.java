package cn.ralvitor.ecalendar.tools.notice;

import java.util.Calendar;

class PickerShowListener implements AddFestivalActivity.FestivalDataListener {
    final AddFestivalActivity activity;

    PickerShowListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged(int year, int month, int date, int hour, int minute, int isNormal, boolean useCurrentTime) {
        if (activity.festivalPicker == null) {
            activity.festivalPicker = new DateTimeWheelView(activity);
        }
        activity.festivalPicker.setDateTimeListener(activity.pickerListener);

        Calendar calendar = Calendar.getInstance();
        activity.festivalPicker.setDateTime(isNormal == 1, true, year == 0, useCurrentTime, (year == 0) ? calendar.get(Calendar.YEAR) : year, month, date, hour, minute);
        activity.dateTimeLayout.removeAllViews();
        activity.dateTimeLayout.addView(activity.festivalPicker);

        if (activity.isProcessing) {
            activity.notifyFragmentsReset();
            activity.isSaveRequested = true;
        } else {
            activity.setDateTimeVisible(true);
        }
    }
}
