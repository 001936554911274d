package cn.ralvitor.ecalendar.tools.wheel;

import android.view.View;

// 点击时取消对话框
class DismissClickListener implements View.OnClickListener {
    final WheelDatePickerDialog dialog;
    
    DismissClickListener(WheelDatePickerDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * This also calls cancel(), so a cancel listener fires too.
     */
    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
