package cn.ralvitor.ecalendar.manager;

import android.os.Environment;

/**
 * External storage state.
 */
public class StorageUtils {
	/** True when external storage is mounted and writable. */
	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
