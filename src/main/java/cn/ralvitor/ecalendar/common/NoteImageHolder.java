package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar.tools.notebook.NoteImageResolver;
import cn.ralvitor.ecalendar2.R;

/**
 * Holds one note image source and produces a scaled drawable and ImageSpan for it. recycle()
 * releases them.
 */
public class NoteImageHolder {
	private Context context;
	private String source;
	private ImageSpan imageSpan;
	private Drawable drawable;
	private DisplayMetrics metrics = null;
	private ImageLoader imageCache = null;

	public NoteImageHolder(String src) {
		source = src;
		context = ApplicationManager.appContext;
	}

	/**
	 * Returns null until load has produced a drawable. The span is built once and reused until
	 * recycle.
	 */
	public ImageSpan getImageSpan() {
		if (imageSpan == null && drawable != null) {
			imageSpan = new ImageSpan(drawable, source);
		}
		return imageSpan;
	}

	public String getSource() {
		return source;
	}

	public void load(LoadCallback callback) {
		if (metrics == null) {
			metrics = ApplicationManager.appContext.getResources().getDisplayMetrics();
		}
		String[] sds = NoteImageResolver.getInstance().resolveImagePath(source.replace("file://", "")
				.replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", ""), AppConstants.iconDir, metrics.widthPixels);
		String srcPath = sds[0];
		// With no local file, sds[1] and sds[2] go to LoadTask as URL and width. The callback then
		// runs after the task finishes, and only if decoding returns a drawable. A local file is
		// decoded synchronously and the callback runs at once.
		if (srcPath.equals("")) {
			new LoadTask(callback).execute(new String[] { sds[1], sds[2] });
		} else {
			drawable = decodeScaled(srcPath);
			callback.onLoaded(this);
		}
	}

	private Drawable decodeScaled(String imgPath) {
		Drawable drawable = null;
		try {
			if (metrics == null) {
				metrics = context.getResources().getDisplayMetrics();
			}
			int srcHeight = metrics.widthPixels - AppUtils.dipToPx(context, 40f);
			int srcWidth = metrics.widthPixels * 3 / 4;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, opts);
			// The integer ratio gives a coarse inSampleSize; for example, 4000px wide against an
			// 810 cap samples by 4. The exact scale to the caps follows below.
			int scale = 1;
			if (opts.outWidth > opts.outHeight) {
				scale = opts.outWidth / srcWidth;
			} else {
				scale = opts.outHeight / srcHeight;
			}

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = (scale > 0) ? scale : 1;
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opts);

			if (bitmap != null) {
				if (bitmap.getWidth() > bitmap.getHeight()) {
					srcWidth = bitmap.getWidth() > srcWidth ? srcWidth : bitmap.getWidth();
					srcHeight = srcWidth * bitmap.getHeight() / bitmap.getWidth();
				} else {
					srcHeight = bitmap.getHeight() > srcHeight ? srcHeight : bitmap.getHeight();
					srcWidth = srcHeight * bitmap.getWidth() / bitmap.getHeight();
				}
				Bitmap itembit = Bitmap.createScaledBitmap(bitmap, srcWidth, srcHeight, true);
				drawable = new BitmapDrawable(context.getResources(), itembit);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.note_pic_loading);
				srcWidth = drawable.getIntrinsicWidth();
				srcHeight = drawable.getIntrinsicHeight();
			}
			drawable.setBounds(0, AppUtils.dipToPx(context, 2f), srcWidth + 0, srcHeight);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return drawable;
	}

	public void recycle() {
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// The loading picture kept for an image that failed to decode shares its bitmap with
			// every other use of that resource, so only a bitmap decoded here is recycled.
			if (bitmap != null && !bitmap.isRecycled() && bitmap != ((BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.note_pic_loading)).getBitmap()) {
				bitmap.recycle();
			}
			drawable.setCallback(null);
		}
		drawable = null;
		imageSpan = null;
	}

	public class LoadTask extends AsyncTask<String, Integer, Drawable> {
		LoadCallback callback;
		String tag = "";

		@Override
		protected Drawable doInBackground(String... strings) {
			return loadDrawable(strings[0], strings[1]);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			applyDrawable(drawable);
		}

		public LoadTask(LoadCallback cb) {
			callback = cb;
		}

		protected void applyDrawable(Drawable bitmap) {
			if (bitmap != null) {
				NoteImageHolder.this.drawable = bitmap;
				callback.onLoaded(NoteImageHolder.this);
			}
		}

		public Drawable loadDrawable(String imageUrl, String width) {
			if (imageCache == null) {
				imageCache = new ImageLoader(AppConstants.tempDir);
			}
			String filePath = imageCache.downloadAndCache(imageUrl, width);

			return decodeScaled(filePath);
		}
	}

	public static interface LoadCallback {
		public void onLoaded(NoteImageHolder holder);
	}
}
