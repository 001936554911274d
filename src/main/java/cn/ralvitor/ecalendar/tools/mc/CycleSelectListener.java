package cn.ralvitor.ecalendar.tools.mc;

class CycleSelectListener implements ChooseNumberDialog.OnNumberSelectedListener {
	final CycleClickListener cycleListener;

	CycleSelectListener(CycleClickListener cycleClickListener) {
		this.cycleListener = cycleClickListener;
	}

	@Override
	public void onSelect(int index) {
		// The index is stored in cycle, not the value. SaveClickListener saves that index.
		cycleListener.activity.cycleText.setText(cycleListener.activity.cycleNames[index]);
		cycleListener.activity.cycle = index;
	}
}
