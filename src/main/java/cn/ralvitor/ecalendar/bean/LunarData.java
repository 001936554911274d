/*
 * Holds one decoded ad image and releases it on demand.
 */
package cn.ralvitor.ecalendar.bean;

import android.graphics.Bitmap;

/**
 * 广告图片数据：解码后的图片，不再使用时回收。
 */
public class LunarData {
	public Bitmap bitmap = null;

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// The field is cleared even when the bitmap was already recycled, so a second recycle call
		// does nothing.
		bitmap = null;
	}
}
