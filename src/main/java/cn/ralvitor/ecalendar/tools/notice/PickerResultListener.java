package cn.ralvitor.ecalendar.tools.notice;

class PickerResultListener implements DateTimeWheelView.DateTimeListener {
    final AddFestivalActivity activity;

    PickerResultListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(boolean isNormal, boolean noYear, int year, int month, int date, int hour, int minute) {
        if (activity.currentType == 1) {
            if (activity.birthdayFragment != null) {
                activity.birthdayFragment.setDate(noYear ? 0 : year, month, date, hour, minute, isNormal ? 1 : 0);
            }
        } else if (activity.currentType == 2) {
            if (activity.memorialFragment != null) {
                activity.memorialFragment.setDateTime(noYear ? 0 : year, month, date, hour, minute, isNormal ? 1 : 0);
            }

        } else if (activity.currentType == 3) {
            if (activity.countdownFragment != null) {
                activity.countdownFragment
                        .onDateTimeChanged(noYear ? 0 : year, month, date, hour, minute, isNormal ? 1 : 0);
            }
        }
        activity.setDateTimeVisible(false);
    }

    @Override
    public void onCancel() {
        activity.setDateTimeVisible(false);
    }
}
