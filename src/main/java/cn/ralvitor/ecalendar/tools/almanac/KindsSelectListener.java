package cn.ralvitor.ecalendar.tools.almanac;

class KindsSelectListener implements TopicPickerDialog.OnTopicSelectedListener {
	final ChooseDayView owner;

	KindsSelectListener(ChooseDayView d) {
		owner = d;
	}
	
	@Override
	public void onSelected(String data, String title) {
		owner.kindsText.setText(title);
		owner.keyword = data;
		owner.checkAndSearch();
	}
	
}
