package cn.ralvitor.ecalendar.tools.almanac;

import android.os.Message;

import cn.ralvitor.ecalendar.bean.AlmanacDay;
import cn.ralvitor.ecalendar.manager.AlmanacDatabase;
import cn.ralvitor.ecalendar.nongliManager.CnNongLiManager;

import java.util.ArrayList;

class SearchThread extends Thread {
	final ChooseDayView owner;

	SearchThread(ChooseDayView d) {
		owner = d;
	}
	
	@Override
	public void run() {
		// The busy flag is set inside the thread, not in startSearch, and is cleared once the
		// message is queued, before the handler runs.
		owner.searching = true;
		AlmanacDatabase db = AlmanacDatabase.getInstance(owner.activity);
		// This replaces the owner's converter, and the same instance is passed to the query.
		owner.nongLiManager = new CnNongLiManager();
		ArrayList<AlmanacDay> days = db.getMonthHuangli(owner.startYear, owner.startMonth, owner.startDay, owner.endYear, owner.endMonth, 
				owner.endDay, owner.nongLiManager, owner.activity);
		Message msg = owner.handler.obtainMessage();
		msg.what = 101;
		msg.obj = days;
		owner.handler.sendMessage(msg);
		owner.searching = false;
	}
}
