/*
 * Stand-in for PushService of the push SDK in package com.igexin.sdk, which no registry serves. Its
 * class name is handed to the keep-alive configuration; as there is no push service, it does no
 * work and cannot be bound.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
