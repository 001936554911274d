package cn.ralvitor.ecalendar.manager;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.eloader.image.DiskCache;

import java.io.File;

/**
 * Local copies of network images. A URL is kept under the temp directory in a file named by the
 * MD5 of the URL (the same naming FileCacheUtil and ImageLoader use), so any of them finds what
 * another stored. Image-host URLs are first turned into the variant of the wanted width.
 */
public class FileCacheManager {
	protected final DiskCache diskCache;

	protected FileCacheManager() {
		diskCache = new DiskCache(new File(AppConstants.tempDir));
	}

	/**
	 * The image-host URL of the width step that fits width (see AppUtils.getWidthSuffix); other
	 * URLs, and a width of 0 or less, give the URL back unchanged.
	 */
	public String getSizedUrl(String url, int width) {
		if (TextUtils.isEmpty(url) || width <= 0) {
			return url;
		}
		if (url.startsWith("http://static.imagehost.example")) {
			return url + ".w" + AppUtils.getWidthSuffix(width) + ".jpg";
		} else if (url.contains(".static.imagehost.example")) {
			return url.replaceAll("!w[0-9]*\\.jpg", "") + "!w" + AppUtils.getWidthSuffix(width) + ".jpg";
		}
		return url;
	}

	/**
	 * The local file of the image at that width when one is stored, otherwise the URL itself
	 * (callers test for "http" to tell the two apart). A width of -1 looks for the URL as given.
	 */
	public String getLocalPath(String url, int width) {
		if (TextUtils.isEmpty(url)) {
			return url == null ? "" : url;
		}
		String sized = getSizedUrl(url, width);
		if (!sized.startsWith("http://") && !sized.startsWith("https://")) {
			return sized;
		}
		String path = diskCache.getCachedPath(sized);
		return path == null || new File(path).length() == 0 ? url : path;
	}
}
