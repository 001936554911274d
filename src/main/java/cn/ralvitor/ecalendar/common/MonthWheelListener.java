package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class MonthWheelListener implements OnWheelChangedListener {
    MonthWheelListener(WheelDatePickerDialog picker) {
        super();
        owner = picker;
    }
    
    @Override
    public void onChanged(WheelView wheel, int start, int end) {
        // The wheel index is zero-based, so index 0 gives month 1.
        owner.month = end + 1;
    }
    
    final WheelDatePickerDialog owner;
}
