package cn.ralvitor.ecalendar.service;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds a single shared partial wake lock.
 */
class AlarmWakeLock {
	private static PowerManager.WakeLock wakeLock;

	/**
	 * Returns a new lock that is not yet acquired; it is not stored.
	 */
	static PowerManager.WakeLock createWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmClock");
	}

	/**
	 * Only the first call creates and acquires the lock. Later calls do nothing while it is held,
	 * so a single release frees it.
	 */
	static void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			wakeLock = createWakeLock(context);
			wakeLock.acquire();
		}
	}

	static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
