/*
 * Stand-in for AnalyticsConfig of the analytics SDK in package com.umeng.analytics, which no
 * registry serves. The channel would only label reports, and none are sent.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
