/*
 * Stand-in for PushManager of the push SDK in package com.igexin.sdk, which no registry serves.
 * There is no push service to join: the client gets no id, and alias, tags and feedback are
 * refused.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
    }

    /** The id the push service gave this client: none. */
    public String getClientid(Context context) {
        return null;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public int setTag(Context context, Tag[] tags) {
        return -1;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
