package cn.ralvitor.ecalendar;

import android.content.Context;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class SaveFailToast implements Runnable {
	
	final SaveImageThread parent;
	
	SaveFailToast(SaveImageThread parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		AppUtils.showToast((Context) parent.parent.activity, R.string.save_to_photo_fail);
	}
}
