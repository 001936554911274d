/*
 * Stand-in for PushAgent of the push SDK in package com.umeng.message, which no registry serves.
 * There is no push service to join, so enabling push and reporting the app start do nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
