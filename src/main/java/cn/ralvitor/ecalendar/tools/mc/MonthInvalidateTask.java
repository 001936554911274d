package cn.ralvitor.ecalendar.tools.mc;

class MonthInvalidateTask implements Runnable {
	/**
	 * monthView must be set before run, or run fails on a null reference.
	 */
	MCMonthView monthView;

	@Override
	public void run() {
		monthView.invalidate();
	}
	
}
