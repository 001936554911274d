package cn.ralvitor.ecalendar.tools.notebook.imagelvjing;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ralvitor.ecalendar.common.ImageCompressor;
import cn.ralvitor.ecalendar.manager.BitmapMemoryCache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide loader that decodes on five worker threads, caches bitmaps by path and sets them on
 * views from the main thread.
 */
public class ThumbnailLoader {
	public static ThumbnailLoader instance;
	private Context context;
	private BitmapMemoryCache imageCache = new BitmapMemoryCache();
	private Map<ImageView, Future> pendingTasks;
	private Map<Integer, String> viewKeys;
	private Map<String, ReentrantLock> keyLocks;
	private ExecutorService executor;
	private ContentResolver contentResolver;
	int thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
	Handler mainHandler = new Handler();
	private ImageCompressor imageCompressor;

	private ThumbnailLoader(Context context, boolean useExecutor) {
		if (useExecutor)
			this.executor = Executors.newFixedThreadPool(5);
		this.context = context;
		contentResolver = this.context.getContentResolver();
		imageCache = new BitmapMemoryCache();
		viewKeys = Collections.synchronizedMap(new HashMap<Integer, String>());
		pendingTasks = Collections.synchronizedMap(new HashMap<ImageView, Future>());
		keyLocks = new WeakHashMap<String, ReentrantLock>();
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// Screens larger than 480 by 800 use MINI_KIND thumbnails; smaller ones use MICRO_KIND.
		if (width > 480 && height > 800)
			thumbnailKind = MediaStore.Images.Thumbnails.MINI_KIND;
		else
			thumbnailKind = MediaStore.Images.Thumbnails.MICRO_KIND;
	}

	/**
	 * Not synchronized, so it must only be called from one thread. The application context is kept
	 * so that no activity is held.
	 */
	public static ThumbnailLoader getInstance(Context context) {
		if (instance == null)
			instance = new ThumbnailLoader(context.getApplicationContext(), true);
		return instance;
	}

	/**
	 * An empty path only shows the default image. With onlyShowLoaded set, only already cached
	 * bitmaps appear and nothing new is decoded.
	 */
	public void display(TuKuImageView imageView, String path, int defaultResId, long imageId, boolean onlyShowLoaded) {
		if (TextUtils.isEmpty(path)) {
			if (defaultResId != -1)
				imageView.setImageResource(defaultResId);
			return;
		}
		// The binding is keyed by the view's hash code, so a reused view replaces its earlier path
		// and loads for the old path are dropped.
		viewKeys.put(imageView.hashCode(), path);
		Bitmap bitmap = imageCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (defaultResId != -1)
				imageView.setImageResource(defaultResId);
			if (!onlyShowLoaded)
				submitLoad(path, imageView, imageId);
		}
	}

	/**
	 * A view has at most one pending task; the older one is cancelled with interruption. Once the
	 * executor is shut down, no task is submitted.
	 */
	private void submitLoad(String key, TuKuImageView imageView, long imageId) {
		LoadRequest request = new LoadRequest(key, imageView, getLock(key), imageId);
		Future pendingTask = pendingTasks.get(imageView);
		if (pendingTask != null && !(pendingTask.isCancelled() || pendingTask.isDone()))
			pendingTask.cancel(true);
		if (!executor.isShutdown()) {
			Future task = executor.submit(new DecodeTask(request));
			pendingTasks.put(imageView, task);
		}
	}

	// Returns true when the view is no longer bound to the request's path
	boolean isCurrent(LoadRequest request) {
		String currentKey = viewKeys.get(request.view.hashCode());
		return currentKey == null || !currentKey.equals(request.path);
	}

	/**
	 * One lock per path makes decodes of the same picture run one after another. The weak map lets
	 * locks of unused paths be dropped.
	 */
	private ReentrantLock getLock(String key) {
		ReentrantLock result = keyLocks.get(key);
		if (result == null) {
			result = new ReentrantLock();
			keyLocks.put(key, result);
		}
		return result;
	}

	class BitmapSetter implements Runnable {
		Bitmap bitmap;
		LoadRequest request;
		public BitmapSetter(Bitmap bitmap, LoadRequest request) {
			this.bitmap = bitmap;
			this.request = request;
		}
		@Override
		public void run() {
			// Runs on the main thread and checks the binding one last time before setting the
			// bitmap.
			if (!isCurrent(request)) {
				if (bitmap != null)
					request.view.setImageBitmap(bitmap);
			}
		}
	}

	class DecodeTask implements Runnable {
		LoadRequest request;

		DecodeTask(LoadRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			ReentrantLock lock = request.lock;
			lock.lock();
			final int imageWidth = request.view.getCustomWidth();
			try {
				if (isCurrent(request)) {
					return;
				}
				// An id of -1 skips decoding, so the view keeps its default image.
				if (request.imageId != -1) {
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, request.imageId, thumbnailKind, null);
					if (bitmap == null) {
						if (imageCompressor == null)
							imageCompressor = new ImageCompressor();
						// Falls back to decoding the file when the media store has no thumbnail.
						bitmap = imageCompressor.decodeBitmap(request.path, 100);
					}
					if (bitmap != null) {
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						// Wider bitmaps are scaled to three quarters of the view's custom width,
						// keeping the aspect ratio. For example, 400 by 300 in a 320-wide view
						// becomes 240 by 180.
						if (w > imageWidth * 3 / 4) {
							int aimH = h * (imageWidth * 3 / 4) / w;
							Bitmap b1 = Bitmap.createScaledBitmap(bitmap, imageWidth * 3 / 4, aimH, false);
							bitmap.recycle();
							bitmap = b1;
						}
					}
				}
				if (bitmap != null)
					imageCache.put(request.path, bitmap);
			} catch (Exception e) {
			} finally {
				lock.unlock();
			}
			// Checked again after decoding because the view may have been rebound meanwhile. The
			// bitmap stays cached either way.
			if (isCurrent(request)) {
				return;
			}
			mainHandler.post(new BitmapSetter(bitmap, request));
		}
	}

	private class LoadRequest {
		public TuKuImageView view;
		public ReentrantLock lock;
		public String path;
		public long imageId = -1;
		public LoadRequest(String path, TuKuImageView imageView, ReentrantLock lock, long imageId) {
			this.path = path;
			this.view = imageView;
			this.lock = lock;
			this.imageId = imageId;
		}
	}

	public void clearCache() {
		imageCache.clear();
	}

	/**
	 * Clearing instance makes the next getInstance build a fresh loader with a new pool.
	 */
	public void release() {
		shutdownExecutor(executor);
		instance = null;
	}

	private void shutdownExecutor(ExecutorService executor) {
		executor.shutdown();
		// shutdownNow also interrupts decodes that are still running.
		executor.shutdownNow();
	}
}
