/*
 * Stand-in for DaemonClient of the keep-alive library in package com.marswin89.marsdaemon, which no
 * registry serves. Its native watchdog processes are not available, so attaching starts no daemon
 * and the listener is never called; the app's processes live as Android lets them.
 */
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonClient {

    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
    }
}
