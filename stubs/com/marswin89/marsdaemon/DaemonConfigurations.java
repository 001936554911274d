/*
 * Stand-in for DaemonConfigurations of the keep-alive library in package com.marswin89.marsdaemon,
 * which no registry serves. The two processes to keep alive and the listener for their starts.
 */
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {

    private final DaemonConfiguration persistentConfig;
    private final DaemonConfiguration daemonAssistantConfig;
    private final DaemonListener listener;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
            DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }

    public static class DaemonConfiguration {
        private final String processName;
        private final String serviceName;
        private final String receiverName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public interface DaemonListener {
        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }
}
