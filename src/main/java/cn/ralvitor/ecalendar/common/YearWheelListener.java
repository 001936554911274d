package cn.ralvitor.ecalendar.common;

import cn.ralvitor.ecalendar.tools.wheel.WheelDatePickerDialog;
import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class YearWheelListener implements OnWheelChangedListener {
    YearWheelListener(WheelDatePickerDialog picker) {
        super();
        owner = picker;
    }
    
    @Override
    public void onChanged(WheelView wheel, int start, int end) {
        // The wheel index is zero-based, so index n gives year 1901 + n.
        owner.year = end + 1901;
    }
    
    final WheelDatePickerDialog owner;
}
