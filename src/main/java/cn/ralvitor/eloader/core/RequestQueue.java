/*
 * Requests added from any thread go into one unbounded blocking queue that a fixed set of daemon
 * worker threads drain. Each worker takes a request and resolves its cache file through fetch,
 * downloading it first when needed. The request then parses that file, and any exception along the
 * way becomes a LoadError. The outcome is posted to a handler on the main looper, which checks
 * cancellation again and then calls deliverResponse or deliverError. A download is written to a
 * temporary file and renamed onto the cache file only after the whole body has been copied.
 */
package cn.ralvitor.eloader.core;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs requests on a few worker threads. A request whose cache file exists is parsed from it;
 * otherwise its URL is downloaded into that file first. Results and errors are posted to the main
 * thread. Nothing runs before start.
 */
public class RequestQueue {
	private static final int THREAD_COUNT = 4;
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private final Cache cache;
	/**
	 * Unbounded, so add never blocks; workers take requests in the order they were added.
	 */
	private final BlockingQueue<Request<?>> queue = new LinkedBlockingQueue<Request<?>>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until start runs; the synchronized start uses it as a guard, so a second call creates
	 * no more threads.
	 */
	private Thread[] workers;

	public RequestQueue(Cache cache) {
		this.cache = cache;
	}

	public Cache getCache() {
		return cache;
	}

	public synchronized void start() {
		if (workers != null) {
			return;
		}
		workers = new Thread[THREAD_COUNT];
		for (int i = 0; i < THREAD_COUNT; i++) {
			workers[i] = new Thread(new Worker(), "eloader-" + i);
			// Daemon threads do not keep the process alive once every other thread has ended.
			workers[i].setDaemon(true);
			workers[i].start();
		}
	}

	/**
	 * Adding before start is allowed: the request waits in the queue until workers exist. The same
	 * request is returned so the caller can cancel it later.
	 */
	public <T> Request<T> add(Request<T> request) {
		queue.add(request);
		return request;
	}

	private class Worker implements Runnable {
		@Override
		public void run() {
			while (true) {
				Request<?> request;
				try {
					// take blocks until a request arrives; an interrupt ends this worker for good.
					request = queue.take();
				} catch (InterruptedException e) {
					return;
				}
				process(request);
			}
		}
	}

	private <T> void process(final Request<T> request) {
		// A request cancelled while it was queued skips both the download and the parse.
		if (request.isCanceled()) {
			return;
		}
		Response<T> response;
		try {
			File file = fetch(request);
			response = request.parseFile(file);
		} catch (LoadError e) {
			response = Response.error(e);
		} catch (Exception e) {
			// Other exceptions, such as IOException from the connection or a RuntimeException from
			// parseFile, are wrapped so the error listener always receives a LoadError.
			response = Response.error(new LoadError(e));
		}
		final Response<T> result = response;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread because cancel may run after the worker posted
				// the result; a request cancelled in between gets no callback at all.
				if (request.isCanceled()) {
					return;
				}
				if (result.isSuccess()) {
					request.deliverResponse(result.result);
				} else {
					request.deliverError(result.error);
				}
			}
		});
	}

	/** The cache file of the request, downloaded first when it is missing or empty. */
	private File fetch(Request<?> request) throws Exception {
		String url = request.getUrl();
		File file = cache.toFile(request.getCacheKey());
		// A zero-length file counts as missing and is downloaded again.
		if (file.exists() && file.length() > 0) {
			return file;
		}
		// Keys that are not http or https URLs can only be served from an existing cache file.
		if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
			throw new LoadError("no such file: " + url);
		}
		cache.ensureDir();
		// The thread id in the name keeps two workers fetching the same URL out of each other's
		// way, for example x.tmp12 and x.tmp13.
		File tmp = new File(file.getAbsolutePath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			// Only 2xx codes pass; for example, a 404 throws "http 404 for" followed by the URL.
			if (code < 200 || code >= 300) {
				throw new LoadError("http " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		// When the body was empty or the rename failed, the temporary file is removed. If another
		// worker has already put its copy in place, that file is returned instead of an error.
		if (tmp.length() == 0 || !tmp.renameTo(file)) {
			tmp.delete();
			if (!file.exists()) {
				throw new LoadError("could not store " + url);
			}
		}
		return file;
	}
}
