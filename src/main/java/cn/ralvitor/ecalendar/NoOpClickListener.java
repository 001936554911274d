package cn.ralvitor.ecalendar;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	NoOpClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
	}
}
