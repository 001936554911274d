package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class DayWheelListener implements OnWheelChangedListener {
    DayWheelListener(WheelDatePickerDialog picker) {
        super();
        owner = picker;
    }
    
    @Override
    public void onChanged(WheelView wheel, int start, int end) {
        // The wheel index is zero-based, so index 0 gives day 1.
        owner.day = end + 1;
    }
    
    final WheelDatePickerDialog owner;
}
