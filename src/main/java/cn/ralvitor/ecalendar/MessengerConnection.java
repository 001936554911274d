package cn.ralvitor.ecalendar;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class MessengerConnection implements ServiceConnection {
	
	final MainActivity activity;
	
	MessengerConnection(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.serviceMessenger = new Messenger(service);
		activity.replyMessenger = new Messenger(activity.handler);
		activity.isServiceBound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.serviceMessenger = null;
		activity.replyMessenger = null;
		activity.isServiceBound = false;
	}
}
