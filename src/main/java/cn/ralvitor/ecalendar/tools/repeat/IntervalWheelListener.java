package cn.ralvitor.ecalendar.tools.repeat;

import cn.ralvitor.ecalendar.tools.wheel.OnWheelChangedListener;
import cn.ralvitor.ecalendar.tools.wheel.WheelView;

class IntervalWheelListener implements OnWheelChangedListener {
	final IntervalFragment fragment;
	IntervalWheelListener(IntervalFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The listener is required here as well. It gets the new index on every change.
		fragment.interval = newValue;
		fragment.listener.onSelected(fragment.interval);
	}
}
