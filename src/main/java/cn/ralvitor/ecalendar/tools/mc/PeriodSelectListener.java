package cn.ralvitor.ecalendar.tools.mc;

class PeriodSelectListener implements ChooseNumberDialog.OnNumberSelectedListener {
	final PeriodClickListener periodListener;

	PeriodSelectListener(PeriodClickListener periodClickListener) {
		this.periodListener = periodClickListener;
	}

	@Override
	public void onSelect(int index) {
		// The index is stored in period, not the value. SaveClickListener saves that index.
		periodListener.activity.periodText.setText(periodListener.activity.periodNames[index]);
		periodListener.activity.period = index;
	}
}
