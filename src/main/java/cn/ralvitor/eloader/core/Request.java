package cn.ralvitor.eloader.core;

import java.io.File;

/**
 * One request of the queue: its URL is fetched into the cache file of its key (unless the file is
 * already there), then parseFile turns the file into the result, which reaches the listener on the
 * main thread. A cancelled request is dropped without any callback.
 */
public abstract class Request<T> {
	private final String url;
	private final Response.ErrorListener errorListener;
	private volatile boolean canceled = false;

	public Request(String url, Response.ErrorListener errorListener) {
		this.url = url;
		this.errorListener = errorListener;
	}

	public String getUrl() {
		return url;
	}

	/** The key of the cache file; the URL itself. */
	public String getCacheKey() {
		return url;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/** Runs on a worker thread. */
	protected abstract Response<T> parseFile(File file);

	/** Runs on the main thread. */
	protected abstract void deliverResponse(T response);

	/** Runs on the main thread. */
	public void deliverError(LoadError error) {
		if (errorListener != null) {
			errorListener.onError(error);
		}
	}
}
