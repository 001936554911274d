package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class MinuteWheelListener implements OnWheelChangedListener {
    MinuteWheelListener(WheelDatePickerDialog picker) {
        super();
        owner = picker;
    }
    
    @Override
    public void onChanged(WheelView wheel, int start, int end) {
        // The wheel index is used directly as the minute, so index 0 is minute 0.
        owner.minute = end;
    }
    
    final WheelDatePickerDialog owner;
}
