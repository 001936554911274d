package cn.ralvitor.eloader.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.ralvitor.eloader.core.LoadError;
import cn.ralvitor.eloader.core.Response;
import cn.ralvitor.eloader.core.Request;

import java.io.File;

/**
 * Decodes the cached file of an image URL. With scaleType 0 the image is sampled down to about
 * maxWidth; with scaleType 1 it is decoded at full size.
 */
public class ImageRequest extends Request<Bitmap> {
	private final Response.ResponseListener<Bitmap> listener;
	private final int maxWidth;
	private final Bitmap.Config config;
	private final int scaleType;

	public ImageRequest(String url, Response.ResponseListener<Bitmap> listener, int maxWidth,
			Bitmap.Config config, Response.ErrorListener errorListener, int scaleType) {
		super(url, errorListener);
		this.listener = listener;
		this.maxWidth = maxWidth;
		this.config = config;
		this.scaleType = scaleType;
	}

	@Override
	protected Response<Bitmap> parseFile(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		if (scaleType == 0 && maxWidth > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int sample = 1;
			// Halve while the image stays at least twice as wide as asked for.
			while (options.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (OutOfMemoryError e) {
			return Response.error(new LoadError("out of memory decoding " + getUrl()));
		}
		if (bitmap == null) {
			// A broken download would fail again from the cache, so it is dropped.
			if (getUrl() != null && getUrl().startsWith("http")) {
				file.delete();
			}
			return Response.error(new LoadError("cannot decode " + getUrl()));
		}
		return Response.success(bitmap);
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
