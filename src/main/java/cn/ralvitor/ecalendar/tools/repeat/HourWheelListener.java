package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class HourWheelListener implements OnWheelChangedListener {
	final CycleChoiceFragment fragment;
	HourWheelListener(CycleChoiceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheel position 3 stands for type 7, the week interval. Every other position is the type
		// code itself.
		if (newValue == 3){
			fragment.selectedType = 7;
		}else {
		fragment.selectedType = newValue;
		}
		fragment.updateSubPickers(fragment.selectedType);
		if (fragment.listener != null){
			fragment.listener.onSelected(fragment.selectedType, fragment.selectedValue);
		}
	}
}
