package cn.ralvitor.ecalendar.manager;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap cache bounded by total pixel bytes. When over the limit, it drops the least recently used
 * entries first.
 */
public class BitmapMemoryCache {
	// 缓存上限
	private long maxSize = 1000000;
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long currentSize = 0;

	public BitmapMemoryCache() {
		// With a maxMemory of 64 MB the limit is about 6.4 MB, and trimming then stops at or below
		// about 3.2 MB.
		final long memClass = Runtime.getRuntime().maxMemory();
		// 缓存尺寸为1/10
		setMaxSize(memClass / 10);
	}

	/**
	 * 设置上限
	 * 
	 * @param maxSize
	 *            缓存上限
	 */
	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * get 获取缓存对象
	 * 
	 * @param id
	 *            图片ID
	 * @return Bitmap 缓存对象或null
	 */
	public Bitmap get(String id) {
		try {
			if (!cache.containsKey(id))
				return null;
			return cache.get(id);
		} catch (NullPointerException ex) {
			return null;
		}
	}

	/**
	 * put 保存缓存对象
	 * 
	 * @param id
	 *            缓存键
	 * @param image
	 *            缓存对象
	 */
	public void put(String id, Bitmap image) {
		try {
			if (cache.containsKey(id)) {
				// The replaced bitmap leaves the total but is not recycled.
				currentSize -= sizeOf(cache.get(id));
			}
			cache.put(id, image);
			currentSize += sizeOf(image);
			trimToSize();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * trimToSize 清除缓存以达到上限，先清除访问时间久的
	 */
	private void trimToSize() throws NullPointerException {
		AppUtils.log("e", "MemoryCache", "cache size=" + currentSize + " length=" + cache.size());
		// Once over the limit, removes entries until the total is at most half of it or only the
		// newest entry remains, so trimming does not run again on the very next put.
		if (currentSize > maxSize) {
			Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				if (!iter.hasNext())
					break;
				currentSize -= sizeOf(entry.getValue());

				Bitmap value = entry.getValue();
				if (value != null && !value.isRecycled()) {// 如果图片没有被回收，手动回收下
					// Evicted bitmaps are recycled, so a caller still holding one must not draw it
					// after a later put.
					value.recycle();
				}

				iter.remove();
				if (currentSize <= maxSize * 1 / 2)
					break;
			}
			AppUtils.log("e", "MemoryCache", "Clean cache. New size " + cache.size());
		}
	}

	/**
	 * clear 清空缓存
	 */
	public void clear() {
		Bitmap value;

		for (Map.Entry<String, Bitmap> entry : cache.entrySet()) {
			value = entry.getValue();
			if (value != null && !value.isRecycled()) {// 如果图片没有被回收，手动回收下
				value.recycle();
			}
		}

		cache.clear();
		currentSize = 0;
	}

	/**
	 * sizeOf 获取Bitmap的大小
	 * 
	 * @param bitmap
	 *            Bitmap
	 * @return long Bitmap占用空间大小
	 */
	long sizeOf(Bitmap bitmap) {
		if (bitmap == null)
			return 0;
		// Multiplied as int. For example, a 1080x1920 ARGB_8888 bitmap gives 4320 * 1920 =
		// 8,294,400 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
