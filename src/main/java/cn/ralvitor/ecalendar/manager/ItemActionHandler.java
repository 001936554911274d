package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

/**
 * Handler owned by CalendarItemActions for posting delayed runnables.
 */
class ItemActionHandler extends Handler {
	final CalendarItemActions owner;

	ItemActionHandler(CalendarItemActions owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {

		}
	}
}
