package cn.ralvitor.eloader.core;

import java.io.File;

/**
 * Where loaded data is kept: every cache key maps to one file.
 */
public interface Cache {
	/** The file of the key, or null when nothing is stored for it yet. */
	String getCachedPath(String key);

	/** Creates the root directory if it is missing. */
	void ensureDir();

	/** The file the key maps to, whether or not it exists. */
	File toFile(String key);
}
