package cn.ralvitor.ecalendar;

import android.view.View;

class SaveImageClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	SaveImageClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		new SaveImageThread(this).start();
	}
}
