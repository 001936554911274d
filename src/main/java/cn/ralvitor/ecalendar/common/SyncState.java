package cn.ralvitor.ecalendar.common;

/**
 * Set when the app turned the system's master sync on, so that it is turned off again when the
 * last screen closes.
 */
public class SyncState {
	public static boolean masterSyncOn = false;
}
