package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ImageLoader;
import cn.ralvitor.ecalendar.tools.notebook.NoteImageResolver;
import cn.ralvitor.ecalendar2.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Html.ImageGetter for the note editor. Files found locally are decoded at once. Otherwise a
 * placeholder is returned and filled in when the download finishes.
 */
public class RichEditImageGetter implements Html.ImageGetter {
	Context context;
	DisplayMetrics displayMetrics = null;
	MyRichEditText richEditText;
	ImageLoader imageFetcher = null;

	/**
	 * The third constructor argument makes iteration access-ordered. The map is synchronized so
	 * background threads can reach it.
	 */
	private Map<String, Bitmap> bitmapCache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));

	Handler handler = new RichEditHandler(this);

	public RichEditImageGetter(Context context, MyRichEditText richEditText) {
		this.context = context;
		this.richEditText = richEditText;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (displayMetrics == null) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		Drawable drawable = null;
		String replaceStr = source.replace("file://", "").replaceAll("\\.w.*?\\.jpg", "")
				.replaceAll("!w.*?\\.jpg", "");
		// Element 0 is the local path; an empty value means the file is not on disk. Elements 1
		// and 2 are passed to the download as uid and url, in that order.
		String[] resolveInfo = NoteImageResolver.getInstance().resolveImagePath(replaceStr,
				AppConstants.iconDir, displayMetrics.widthPixels);
		String path = resolveInfo[0];
		if (path.equals("")) {
			AppUtils.log("i", "MyRichEditTextImageGetter", "ImageGetterAsyncTask");
			// Returned now so the text can lay out. applyDownloaded later swaps in the real image.
			drawable = new PlaceholderDrawable(context);
			new ImageDownloadTask((PlaceholderDrawable) drawable).execute(resolveInfo[1],
					resolveInfo[2]);
		} else {
			AppUtils.log("i", "MyRichEditTextImageGetter", "getTheDrawable");
			drawable = decodeDrawable(path);
		}
		return drawable;
	}

	/**
	 * A recycled bitmap can no longer be drawn, so call this only once nothing shows these images.
	 */
	public void recycleBitmaps() {
		for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
			Bitmap bmp = entry.getValue();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		bitmapCache.clear();
	}

	public class ImageDownloadTask extends AsyncTask<String, String, Drawable> {

		PlaceholderDrawable drawable;
		String placeholder = "";

		public ImageDownloadTask(PlaceholderDrawable drawable) {
			this.drawable = drawable;
		}

		protected Drawable download(String... url) {
			String uid = url[0];
			String picUrl = url[1];
			AppUtils.logDebug("开始下载..." + uid);
			return fetchDrawable(uid, picUrl);
		}

		@Override
		protected Drawable doInBackground(String... params) {
			return download(params);
		}

		@Override
		protected void onPostExecute(Drawable resultFromDoInBackground) {
			applyDownloaded(resultFromDoInBackground);
		}

		protected void applyDownloaded(Drawable dl) {
			// A failed download returns null and leaves the loading image in place.
			if (dl != null) {
				AppUtils.log("i", "MyRichEditTextImageGetter", "download is finish");
				drawable.setBounds(0, 0, 0 + dl.getIntrinsicWidth(), 0 + dl.getIntrinsicHeight());
				drawable.loadingDrawable = dl;
				drawable.invalidateSelf();
				// The new bounds only take effect after the text is set again; the handler does
				// that.
				handler.sendEmptyMessage(0x01);
			}
		}

		public Drawable fetchDrawable(String uid, String picUrl) {
			if (imageFetcher == null) {
				imageFetcher = new ImageLoader(AppConstants.tempDir);
			}
			String path = imageFetcher.downloadAndCache(uid, picUrl);
			AppUtils.logDebug("下载jieshu..." + uid);
			return decodeDrawable(path);
		}
	}

	/**
	 * Caps landscape images at 3/4 of the screen width and portrait images at screen width minus
	 * 40dp. Example: width 1080 at density 3 gives limits of 810 and 960. A 4000x3000 image gives
	 * inSampleSize 4, decodes to 1000x750, and is scaled to 810x607.
	 */
	private Drawable decodeDrawable(String path) {
		Drawable drawable = null;
		try {
			if (displayMetrics == null) {
				displayMetrics = new DisplayMetrics();
				displayMetrics = context.getResources().getDisplayMetrics();
			}
			int screenWidth = displayMetrics.widthPixels - AppUtils.dipToPx(context, 40.0f);
			int screenHeight = (displayMetrics.widthPixels * 3) / 4;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int scaleX = options.outWidth > options.outHeight ? options.outWidth / screenHeight
					: options.outHeight / screenWidth;
			options.inJustDecodeBounds = false;
			// The ratio is 0 for images smaller than the limit, so it is clamped to 1.
			options.inSampleSize = scaleX > 0 ? scaleX : 1;
			Bitmap bmp = BitmapFactory.decodeFile(path, options);
			int imageWidth;
			int imageHeight;
			if (bmp != null) {
				if (bmp.getWidth() > bmp.getHeight()) {
					imageWidth = bmp.getWidth() <= screenHeight ? bmp.getWidth() : screenHeight;
					imageHeight = bmp.getHeight() * imageWidth / bmp.getWidth();
				} else {
					imageHeight = bmp.getHeight() <= screenWidth ? bmp.getHeight() : screenWidth;
					imageWidth = bmp.getWidth() * imageHeight / bmp.getHeight();
				}
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, imageWidth, imageHeight, true);
				drawable = new BitmapDrawable(context.getResources(), scaledBitmap);
			} else {
				drawable = context.getResources().getDrawable(R.drawable.note_pic_loading);
				imageWidth = drawable.getIntrinsicWidth();
				imageHeight = drawable.getIntrinsicHeight();
			}
			drawable.setBounds(0, AppUtils.dipToPx(context, 2.0f), 0 + imageWidth, imageHeight);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
