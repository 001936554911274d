package cn.ralvitor.eloader.core;

import android.util.Log;

/**
 * Log output of the loader.
 */
public class LoaderLog {
	private static final String TAG = "eloader";

	public static void error(String format, Object... args) {
		Log.e(TAG, String.format(format, args));
	}
}
