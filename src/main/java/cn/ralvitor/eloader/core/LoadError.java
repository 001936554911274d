package cn.ralvitor.eloader.core;

/**
 * A failed load: the network or the file could not be read, or the data could not be decoded.
 */
public class LoadError extends Exception {
	public LoadError(String message) {
		super(message);
	}

	public LoadError(Throwable cause) {
		super(cause);
	}
}
