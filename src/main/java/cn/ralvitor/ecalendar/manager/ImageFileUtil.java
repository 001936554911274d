package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;

/**
 * 图片工具类
 */

public class ImageFileUtil {

	/**
	 * True only when external storage is mounted read-write.
	 */
	public static boolean isSdcardMounted() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the share icon out of the raw resources once; it is skipped when the card is not
	 * mounted or the file already exists.
	 */
	public static void copyShareIconToSdcard(Context context) throws Exception {
		File tempFile=new File(AppConstants.rootDir+"wnlIcon4shareN.jpg");
		if(ImageFileUtil.isSdcardMounted() && !tempFile.exists()){
			InputStream inputStream=context.getResources().openRawResource(R.raw.icon_share);
			FileOutputStream outputStream=new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.close();
			inputStream.close();
		}
	}

	/**
	 * Synchronized so that only one thread at a time checks, writes or reads the cache files. dir
	 * must end with a separator, because the file name is appended directly.
	 */
	public synchronized static Bitmap loadBitmap(String imagePathName, String dir) {
		Bitmap bitmap = null;
		if (imagePathName == null || (imagePathName != null && imagePathName.equals("")))
			return null;
		String rawUrl = imagePathName;
		// The query is dropped so that ".../img/b.png?v=2" caches as "b.png".
		if(imagePathName.contains("?")){
			rawUrl = imagePathName.substring(0, imagePathName.indexOf("?"));
		}
		String decodeURL = URLDecoder.decode(rawUrl);
		String fileName = decodeURL.substring(decodeURL.lastIndexOf("/") + 1);
		File file = new File(dir);
		if (!file.exists())
			file.mkdirs();
		File cacheFile = new File(dir + fileName);
		// A zero-length cache file counts as missing and is downloaded again.
		if (!cacheFile.exists() || cacheFile.length() == 0) {
			FileOutputStream os = null;
			InputStream inputStream = null;
			try {
				URL imageUrl = new URL(decodeURL);
				URLConnection conn = imageUrl.openConnection();
				conn.connect();
				inputStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inputStream);
				// When the card is not mounted, the decoded bitmap is still returned but not
				// cached.
				if (ImageFileUtil.isSdcardMounted()) {
					os = new FileOutputStream(cacheFile);
					if (bitmap.compress(
							decodeURL.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os)) {
						os.flush();
					}
				}
			} catch (Exception e) {
				// A partly written file is removed so the next call downloads again.
				if (cacheFile != null)
					cacheFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null)
						inputStream.close();
					if (os != null)
						os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			bitmap = BitmapFactory.decodeFile(dir + fileName);
		}
		return bitmap;
	}

}
