package cn.ralvitor.ecalendar.settings;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

/**
 * Keeps the messenger pair and isBound flag in step with the service binding; replies go to
 * activity.handler.
 */
class UserInfoServiceConnection implements ServiceConnection {
    private final UserInfoCenterActivity activity;

    UserInfoServiceConnection(UserInfoCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        activity.replyMessenger = new Messenger(activity.handler);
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
