package cn.ralvitor.ecalendar.manager;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {
	/**
	 * Deletes everything inside the folder, sub folders included. The folder itself stays, so the
	 * caches that write into it keep working. A missing folder is left alone.
	 */
	public static void deleteFolder(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteRecursively(f);
		}
	}

	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteRecursively(f);
				}
			}
		}
		file.delete();
	}
}
