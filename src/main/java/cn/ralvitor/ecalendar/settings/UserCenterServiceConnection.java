package cn.ralvitor.ecalendar.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the activity's messenger pair and isBound flag in step with the service binding.
 */
class UserCenterServiceConnection implements ServiceConnection {
    private final UserCenterActivity activity;

    UserCenterServiceConnection(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        // Replies from the service are delivered to uiHandler.
        activity.replyMessenger = new Messenger(activity.uiHandler);
        activity.isBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Cleared on disconnect so nothing keeps using a dead messenger.
        activity.serviceMessenger = null;
        activity.replyMessenger = null;
        activity.isBound = false;

    }
}
