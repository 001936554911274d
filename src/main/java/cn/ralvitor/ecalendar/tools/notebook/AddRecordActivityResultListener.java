package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Intent;

import cn.ralvitor.ecalendar.tools.task.picker.DateTimePickerView;

class AddRecordActivityResultListener implements DateTimePickerView.DateClickListener {
    final AddRecordActivity activity;

    AddRecordActivityResultListener(AddRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Code 1 carries the chosen date in returnMsg, and isEndDateTimeSelected tells whether it
        // is the end time. data must be non-null then. Code 0 closes the picker, and other codes
        // are ignored.
        if (resultCode == 1) {
            String selectedDate = data.getStringExtra("returnMsg");
            boolean isEndSelected = data.getBooleanExtra("isEndDateTimeSelected", false);
            activity.applyDateSelection(selectedDate, isEndSelected);
        } else if (resultCode == 0) {
            activity.showDatePicker(false);
        }
    }
}
