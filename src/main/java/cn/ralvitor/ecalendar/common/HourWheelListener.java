package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class HourWheelListener implements OnWheelChangedListener {
    HourWheelListener(WheelDatePickerDialog picker) {
        super();
        owner = picker;
    }
    
    @Override
    public void onChanged(WheelView wheel, int start, int end) {
        // The wheel index is used directly as the hour, so index 0 is hour 0.
        owner.hour = end;
    }
    
    final WheelDatePickerDialog owner;
}
