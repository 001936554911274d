package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class MinWheelListener implements OnWheelChangedListener {
	
	final CycleChoiceFragment fragment;

	MinWheelListener(CycleChoiceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Stores the raw wheel index. On numeric wheels, index 0 means an interval of 1.
		fragment.selectedValue = newValue;
		if (fragment.listener != null){
			fragment.listener.onSelected(fragment.selectedType, fragment.selectedValue);
		}
	}
}
