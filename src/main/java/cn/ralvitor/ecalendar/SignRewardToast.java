package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SignRewardToast implements Runnable {
	
	final SignResultCallback parent;
	
	final String name;
	
	final int credits;
	
	SignRewardToast(SignResultCallback parent, String name, int credits) {
		this.parent = parent;
		this.name = name;
		this.credits = credits;
	}
	
	@Override
	public void run() {
		AppUtils.showToast(parent.parent.activity.context, name + parent.parent.activity.getString(R.string.sign_task_complete) + credits + parent.parent.activity.getString(R.string.sign_coins));
	}
}
