/*
 * Maps URLs to local file names and caches downloaded files and scaled images on disk. The URL
 * helpers drop any query string, URL-decode the rest and use the text after the last slash as the
 * file name under a directory, which they create when missing. getOrDownloadFile and
 * downloadFileAsync return a path at once when the file already exists. Otherwise they start a
 * download thread, return null, and deliver the path later through a Handler to the listener.
 * downloadingUrls is shared with those threads, which add their URL while running and remove it
 * afterwards.
 */
package cn.ralvitor.ecalendar.manager;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileCacheUtil {
	/**
	 * Plain list mutated from download threads; entries exist only while a download is in
	 * progress.
	 */
	public static ArrayList<String> downloadingUrls = new ArrayList<String>();

	/**
	 * Copies only when the source exists and the target does not. newPath is used as a prefix, so
	 * it must end with a separator. For example, url "a/b/pic%20x.jpg?v=2" gives the target file
	 * name "pic x.jpg".
	 */
	public static void copyFile(String oldPath, String url, String newPath)
			throws IOException {
		int byteread = 0;
		File oldfile = new File(oldPath);
		if (oldfile.exists()) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			// The one-argument decode uses the platform default charset.
			String imgurl = java.net.URLDecoder.decode(url);
			String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);

			File dir = new File(newPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File newfile = new File(newPath + imgname);
			if (newfile.exists()) {
				// An existing target is never overwritten.
				return;
			}

			BufferedInputStream instream = null; // 读入原文件
			BufferedOutputStream outstream = null;
			try {
				instream = new BufferedInputStream(new FileInputStream(oldfile));
				outstream = new BufferedOutputStream(new FileOutputStream(
						newfile));
				byte[] buffer = new byte[5 * 1024];
				while ((byteread = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, byteread);
				}
				outstream.flush();
			} finally {
				if (instream != null)
					instream.close();
				if (outstream != null)
					outstream.close();
			}
		}
	}

	public static void copyToDir(String oldPath, String url, String newPath) throws IOException {
		copyFile(oldPath, url, newPath);
	}

	/**
	 * Renames within the source file's own directory to the name derived from url; returns false
	 * when the source is missing or renameTo fails.
	 */
	public static boolean renameFile(String oldPath, String url) {
		boolean rename = false;
		File oldfile = new File(oldPath);
		if (oldfile.exists()) {
			if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
			String imgurl = java.net.URLDecoder.decode(url);
			String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);
			File newfile = new File(oldfile.getParent() + "/" + imgname);
			rename = oldfile.renameTo(newfile);
		}
		return rename;
	}

	/**
	 * Returns the cached path or null. For http URLs not yet cached, it starts a download and the
	 * path arrives later via cb.
	 */
	public static String getOrDownloadFile(String url, FileReadyListener cb) {
		if (url == null || (url != null && url.equals("")))
			return null;
		else {
			String imgurl = url;
			if (url.contains("?")) {
				imgurl = url.substring(0, url.indexOf("?"));
			}
			imgurl = java.net.URLDecoder.decode(imgurl);
			String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);

			File dir = new File(AppConstants.recordDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(AppConstants.recordDir + imgname);
			if (file.exists()) {
				return AppConstants.recordDir + imgname;
			} else {
				UrlCallbackHandler handler = new UrlCallbackHandler(cb, url);
				// Non-http values are treated as local upload paths. The upload record is looked
				// up instead of downloading anything. A path built from the record's network file
				// name is returned only when flag is 1 and neturl is non-empty; that file's
				// existence is not checked.
				if (!url.startsWith("http")) {
					Cursor cursor = CalendarDbManager.getInstance(
							ApplicationManager.appContext).queryUploadImages(
							AppConstants.recordDir + imgname);
					String netUrl = null;
					if (cursor != null) {
						String path = null;
						if (cursor.getCount() > 0 && cursor.moveToFirst()) {
							int flag = cursor.getInt(cursor
									.getColumnIndex("flag"));
							netUrl = cursor.getString(cursor
									.getColumnIndex("neturl"));
							if (flag == 1 && netUrl != null
									&& !netUrl.equals("")) {
								path = AppConstants.recordDir
										+ netUrl.substring(netUrl
												.lastIndexOf("/") + 1);
							}
						}
						cursor.close();
						return path;
					} else {
						return null;
					}
				} else
					new FileDownloadThread(url, file, handler, imgname).start();
			}
		}
		return null;
	}

	/**
	 * Creates destdir as a side effect even when it returns null because the file is absent.
	 */
	public static String getCachedFilePath(String url, String destdir) {
		if (url == null || (url != null && url.equals("")))
			return null;
		else {
			String imgurl = url;
			if (url.contains("?")) {
				imgurl = url.substring(0, url.indexOf("?"));
			}
			imgurl = java.net.URLDecoder.decode(imgurl);
			String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);

			File dir = new File(destdir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (new File(destdir + imgname).exists()) {
				return destdir + imgname;
			}
		}
		return null;
	}

	public static String getExistingFilePath(String url, String destdir) {
		return getCachedFilePath(url, destdir);
	}

	public interface FileReadyListener {
		public void onFileReady(String filePath, String url);
	}

	public interface FileDownloadListener {
		public void onFileDownloaded(String filePath);
	}

	/**
	 * Returns the path if the file is already cached. Otherwise it returns null and the listener
	 * later receives destdir plus the file name.
	 */
	public static String downloadFileAsync(String url, String destdir,
			FileDownloadListener cb) {
		if (url == null || (url != null && url.equals("")))
			return null;
		else {
			String imgurl = url;
			if (url.contains("?")) {
				imgurl = url.substring(0, url.indexOf("?"));
			}
			imgurl = java.net.URLDecoder.decode(imgurl);
			String imgname = imgurl.substring(imgurl.lastIndexOf("/") + 1);

			File dir = new File(destdir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(destdir + imgname);
			if (file.exists()) {
				return destdir + imgname;
			} else {
				// Created here, so it dispatches on the calling thread's Looper.
				StringCallbackHandler handler = new StringCallbackHandler(cb);
				File tmpfile = new File(destdir + imgname + ".tmp");
				// A leftover .tmp from an earlier attempt is removed so partial bytes are not
				// appended to.
				if (tmpfile.exists())
					tmpfile.delete();
				try {
					tmpfile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				new TempFileDownloadThread(url, tmpfile, destdir, imgname,
						handler).start();
			}
		}
		return null;
	}

	/**
	 * Lines are concatenated without separators, so line breaks are lost. An empty stream gives
	 * "", and on IOException the text read so far is returned.
	 */
	public static String readStreamToString(InputStream is) {
		String content = "";
		String line;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(is));
			while (null != (line = br.readLine())) {
				content += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
			}
		}
		return content;
	}

	public static String cacheImage(String filePath, String url, int imgWidth) {
		return cacheScaledBitmap(filePath, url, imgWidth);
	}

	/**
	 * Returns the md5 name of the cached file under tempDir, or null for an empty url or any
	 * failure. The hash is taken over a width-specific URL, so the same image at different widths
	 * is cached separately.
	 */
	public static String cacheScaledBitmap(String filePath, String url,
			int imgWidth) {
		String md5 = null;
		if (!TextUtils.isEmpty(url)) {
			String baseUrl = null;

			// For the image host's two URL forms, a width suffix is appended. The second form
			// first strips any existing "!w<digits>.jpg". Other URLs are hashed as given.
			if (url.startsWith("http://static.imagehost.example")) {
				baseUrl = url + ".w" + AppUtils.getWidthSuffix(imgWidth)
						+ ".jpg";
			} else if (url.contains(".static.imagehost.example")) {
				baseUrl = url.replaceAll("!w[0-9]*\\.jpg", "") + "!w"
						+ AppUtils.getWidthSuffix(imgWidth) + ".jpg";
			} else {
				baseUrl = url;
			}
			md5 = AppUtils.md5(baseUrl.getBytes());

			File targetFile = new File(AppConstants.tempDir + md5);
			// A zero-length file counts as missing and is regenerated.
			if (targetFile.exists() && targetFile.length() > 0) {
				return md5;
			} else {
				try {
					BitmapFactory.Options op = new BitmapFactory.Options();
					// The first decode reads only the dimensions into op without allocating
					// pixels.
					op.inJustDecodeBounds = true;
					op.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeFile(filePath, op);

					try {
						op.inJustDecodeBounds = false;
						int ratio = 1;
						if (imgWidth > 0) {
							// Integer division: outWidth 1600 and imgWidth 500 give 3. A source
							// narrower than imgWidth gives 0, and a failed bounds decode gives a
							// negative value; both fall back to 1 below.
							ratio = op.outWidth / imgWidth;
						}
						op.inSampleSize = (ratio <= 0) ? 1 : ratio;
						Bitmap finalBitmap = BitmapFactory.decodeFile(filePath,
								op);
						try {
							FileOutputStream fos = new FileOutputStream(
									targetFile);
							// The format follows the source extension; quality 70 affects only
							// JPEG.
							if (filePath.toLowerCase().endsWith(".png")) {
								if (finalBitmap.compress(
										Bitmap.CompressFormat.PNG, 70, fos)) {
									fos.flush();
									fos.close();
								}
							} else {
								if (finalBitmap.compress(
										Bitmap.CompressFormat.JPEG, 70, fos)) {
									fos.flush();
									fos.close();
								}
							}
							finalBitmap.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							if (targetFile.exists()) {
								targetFile.delete();
							}
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
						md5 = null;
						if (targetFile.exists()) {
							targetFile.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					md5 = null;
					if (targetFile.exists()) {
						targetFile.delete();
					}
				}
			}
		}
		return md5;
	}
}
