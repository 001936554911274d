package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.HtmlWriter;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Maps an image url to its local file and, for the known image hosts, to a width-specific url. One
 * shared instance is created on first use.
 */
public class NoteImageResolver {
	private static NoteImageResolver instance = null;

	public static NoteImageResolver getInstance() {
		if (instance == null) {
			instance = new NoteImageResolver();
		}
		return instance;
	}

	// Returns the existing local path (or ""), the url with its size suffix and the local file name.
	public String[] resolveImagePath(String url, String dirPath, int width) {
		String localPath = "";
		File file = null;
		String suffix = "";
		try {
			// For the two image hosts, the file name is a hash of the url plus the width suffix,
			// so each width level is cached under its own file. Other http urls use the whole url
			// as the file name.
			if (url.startsWith("http")) {
				String fileName;
				if (url.startsWith("http://img.calendar-app.example")) {
					suffix = ".w" + AppUtils.getImageWidthLevel(width) + ".jpg";
					fileName = AppUtils.toHashString((url + suffix).getBytes());
				} else if (url.contains(".img.calendar-app.example")) {
					suffix = "!w" + AppUtils.getImageWidthLevel(width) + ".jpg";
					fileName = AppUtils.toHashString((url + suffix).getBytes());
				} else {
					fileName = url;
				}
				file = new File(AppConstants.tempDir + fileName);
			} else {
				// Local paths drop the query, are url-decoded and keep only the last path segment.
				// A malformed escape leaves the name undecoded.
				String fileName = url;
				if (url.contains("?"))
					fileName = url.substring(0, url.indexOf("?"));
				try {
					fileName = URLDecoder.decode(fileName, "utf-8");
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				file = new File((TextUtils.isEmpty(dirPath) ? AppConstants.iconDir : dirPath) + fileName);
			}
			// Only urls starting with "http:" fall back to "". Any other missing source, https
			// included, is returned unchanged as the local path.
			if (file.exists())
				localPath = file.getAbsolutePath();
			else if (!url.startsWith("http:"))
				localPath = url;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			localPath = "";
		}
		return new String[] { localPath, url + suffix, file.getName() };
	}

	public static int getImageHeight(Context context, String path) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the bounds are read, so no pixel data is decoded.
		options.inJustDecodeBounds = true;
		Drawable loadingDrawable = HtmlWriter.activity.getResources().getDrawable(R.drawable.note_pic_loading);
		int height = 0;
		String[] arr = getInstance().resolveImagePath(path.replace("file://", "").replaceAll("\\.w.*?\\.jpg", "").replaceAll("!w.*?\\.jpg", ""), AppConstants.iconDir, dm.widthPixels);
		if (arr[0].equals("")) {
			height = loadingDrawable.getIntrinsicHeight();
		} else {
			BitmapFactory.decodeFile(arr[0], options);
			if (options.outWidth <= 0 || options.outHeight <= 0)
				return loadingDrawable.getIntrinsicHeight();
			int width = options.outWidth;
			height = options.outHeight;
			// Scales to the screen width and keeps the aspect ratio. For example, a 400x300 image
			// on a 1080-pixel screen gives a factor of 2.7 and a height of 810.
			float factor = (float) dm.widthPixels / (float) width;
			width = dm.widthPixels;
			height = (int) (height * factor);
		}
		return height;
	}
}
