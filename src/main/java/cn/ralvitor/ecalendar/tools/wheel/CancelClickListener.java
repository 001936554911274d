package cn.ralvitor.ecalendar.tools.wheel;

import android.view.View;

// 点击时取消对话框
class CancelClickListener implements View.OnClickListener {
    final WheelDatePickerDialog dialog;
    
    CancelClickListener(WheelDatePickerDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * cancel() runs any cancel listener before the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
