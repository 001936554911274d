package cn.ralvitor.ecalendar.common;

import java.io.File;

/**
 * Whether the device is rooted: a su binary in one of the usual places.
 */
public class RootUtils {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
			"/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

	public static boolean isRooted() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
