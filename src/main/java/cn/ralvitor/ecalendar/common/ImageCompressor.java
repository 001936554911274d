package cn.ralvitor.ecalendar.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import cn.ralvitor.ecalendar.manager.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks pictures for notes, skins and shares. A note picture is decoded at most MAX_SIDE pixels
 * on its longer side (unless the full size is kept), turned by the given degrees and written as a
 * JPEG into the app's picture folder (AppConstants.iconDir) under the MD5 of its source path, so the
 * same picture is stored once.
 */
public class ImageCompressor {
	/** The longer side of a stored note picture. */
	public static final int MAX_SIDE = 1280;
	/** The most a share thumbnail may take. */
	public static final int MAX_THUMB_BYTES = 32 * 1024;
	private static final int QUALITY = 85;

	/**
	 * Stores a note picture.
	 * @param degree the rotation to apply, in degrees
	 * @param keepSize keep the picture's own size instead of shrinking it to MAX_SIDE
	 * @return the stored file's path, or null when the picture can't be read or written
	 */
	public String compress(String path, int degree, boolean keepSize) {
		try {
			Bitmap bitmap = decodeBitmap(path, keepSize ? Integer.MAX_VALUE : MAX_SIDE);
			if (bitmap == null) {
				return null;
			}
			int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
			if (!keepSize && longer > MAX_SIDE) {
				float scale = (float) MAX_SIDE / longer;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			bitmap = rotate(bitmap, degree);
			File dir = new File(AppConstants.iconDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File out = new File(dir, AppUtils.md5Hex((path + degree).getBytes()) + ".jpg");
			boolean saved = save(bitmap, out.getPath(), QUALITY);
			bitmap.recycle();
			return saved ? out.getPath() : null;
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public String compressImage(String path, int degree, boolean keepSize) {
		return compress(path, degree, keepSize);
	}

	public String saveCompressedImage(String path, int degree, boolean keepSize) {
		return compress(path, degree, keepSize);
	}

	/**
	 * Writes src to dest as a JPEG at most width pixels wide (height in proportion).
	 */
	public void compressImage(String src, String dest, int width) {
		Bitmap bitmap = decodeBitmap(src, width);
		if (bitmap == null) {
			return;
		}
		if (bitmap.getWidth() > width && width > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		save(bitmap, dest, QUALITY);
		bitmap.recycle();
	}

	/**
	 * Writes src to dest as a JPEG that fits within width x height (a background for that screen).
	 */
	public void compress(String src, String dest, float width, float height) {
		Bitmap bitmap = decode(src, (int) width, (int) height);
		if (bitmap == null) {
			return;
		}
		float scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
		if (scale < 1f) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		save(bitmap, dest, QUALITY);
		bitmap.recycle();
	}

	/**
	 * A thumbnail of the picture no larger than width x height.
	 * @param keepRatio keep the picture's proportions (otherwise it is stretched to the box)
	 */
	public Bitmap compress(String path, int height, int width, boolean keepRatio) {
		Bitmap bitmap = decode(path, width, height);
		if (bitmap == null) {
			return null;
		}
		int w = width;
		int h = height;
		if (keepRatio) {
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			w = Math.max(1, (int) (bitmap.getWidth() * scale));
			h = Math.max(1, (int) (bitmap.getHeight() * scale));
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * The bitmap as JPEG bytes, lowering the quality until it fits MAX_THUMB_BYTES.
	 * @param recycle recycle the bitmap afterwards
	 */
	public byte[] compressToBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_THUMB_BYTES && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Decodes the picture sampled down so its longer side is about maxSide (never below it).
	 */
	public Bitmap decodeBitmap(String path, int maxSide) {
		return decode(path, maxSide, maxSide);
	}

	private Bitmap decode(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / (sample * 2) >= Math.max(1, maxWidth) && options.outHeight / (sample * 2) >= Math.max(1, maxHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** The bitmap as a JPEG file; false when it could not be written. Also for ScreenshotUtils. */
	static boolean save(Bitmap bitmap, String dest, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
