package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.eloader.image.RequestQueueFactory;
import cn.ralvitor.eloader.image.ImageLoader;

/**
 * The app's image loader and image file cache. Network images are loaded through one
 * eloader ImageLoader whose files go to the temp directory (see FileCacheManager) and whose decoded
 * bitmaps are kept in memory up to an eighth of the heap.
 *
 * It also holds the state of the weather screen's background: the picture the app background
 * resolved to, the user's own weather picture once decoded, and the bitmap of a running
 * background transition.
 */
public class ImageCacheManager extends FileCacheManager {
	private static ImageCacheManager instance = null;

	private final Context context;
	private ImageLoader imageLoader;

	private static Bitmap cachedBitmap = null;
	private static Bitmap halfwayBitmap = null;

	private ImageCacheManager(Context context) {
		super();
		this.context = context;
	}

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheManager(context.getApplicationContext());
		}
		return instance;
	}

	/** Created on first use; must be called on the main thread like ImageLoader itself. */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(RequestQueueFactory.createRequestQueue(context, AppConstants.tempDir), new MemoryCache());
		}
		return imageLoader;
	}

	public String getCachePath(String url, int width) {
		return getLocalPath(url, width);
	}

	public String getImagePath(String url, int width) {
		return getLocalPath(url, width);
	}

	public String getCachedPath(String url, int width) {
		return getLocalPath(url, width);
	}

	public String getCachedImagePath(String url, int width) {
		return getLocalPath(url, width);
	}

	public String getThumbUrl(String url, int width) {
		return getLocalPath(url, width);
	}

	public String getThumbnail(String url, int width) {
		return getLocalPath(url, width);
	}

	/**
	 * Stores a copy of a local picture scaled to the width in the temp directory, under the MD5 of
	 * its path. Returns that file name, or null when the picture cannot be read.
	 */
	public String cacheImage(String localPath, int width) {
		return FileCacheUtil.cacheScaledBitmap(localPath, localPath, width);
	}

	// ------------------------------------------------------------------ weather background

	/** The picture the app background resolved to (weather or default picture). */
	public static Bitmap getDefaultBitmap() {
		return ApplicationManager.getInstance().getCurrentBitmap();
	}

	/** The colour of a plain background, kept beside the background picture. */
	public static int getBackgroundColor() {
		return ApplicationManager.getInstance().getBitmapPosition();
	}

	/** The user's own weather picture once decoded, or null. */
	public static Bitmap getCachedBitmap() {
		return cachedBitmap;
	}

	public static void setCachedBitmap(Bitmap bitmap) {
		cachedBitmap = bitmap;
	}

	/** How many activities lie below the top one; 0 when the top one is alone. */
	public static int getStackSize() {
		return Math.max(0, ApplicationManager.getInstance().getActivityIndex());
	}

	/** Records a background transition between two background types and the bitmap it ends on. */
	public static void setAnimationFromTo(int from, int to, Bitmap halfway) {
		halfwayBitmap = halfway;
	}

	public static Bitmap getHalfwayBitmap() {
		return halfwayBitmap;
	}

	/** Ending a transition drops its bitmap. */
	public static void setAnimationState(boolean running) {
		if (!running) {
			halfwayBitmap = null;
		}
	}

	static class MemoryCache extends LruCache<String, Bitmap> implements ImageLoader.BitmapCache {
		MemoryCache() {
			super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
