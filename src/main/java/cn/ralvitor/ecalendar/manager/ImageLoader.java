/*
 * Maps image URLs to files in a cache directory and either reads a cached file or downloads it.
 * The file name is the URL's last path segment after cutting the query and URL-decoding.
 * loadBitmap returns a cached bitmap or starts a BitmapDownloadThread. loadBitmapAsync and
 * loadFileAsync answer a cache hit directly and otherwise submit a task to a shared pool that
 * replies through a Handler. downloadAndCache and downloadBitmapToFile block the caller, and after
 * shutdownExecutor the async methods start no downloads.
 */
package cn.ralvitor.ecalendar.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/*
 * This class is a tool class which can load image local or remote. If you want
 * to load an image, you can pass it path on web or local files dir. It will
 * solve loading image locally or remotely
 * 
 */

public class ImageLoader {
	/**
	 * Joined to file names by plain concatenation, so it must end with a path separator.
	 */
	public String cacheDir = "";
	/**
	 * Created only by the Context constructor; because its queue is unbounded, the pool does not
	 * grow past its 2 core threads.
	 */
	public ThreadPoolExecutor executor;
	/**
	 * Given the resolved cache path by loadBitmap and loadBitmapAsync before they check whether
	 * the file exists.
	 */
	private PathSavedListener listener;
	private BlockingQueue<Runnable> workQueue;

	public ImageLoader(String cacheDir) {
             this.cacheDir = cacheDir;
	}

	public ImageLoader(Context context) {
		cacheDir = AppConstants.tempDir;
		workQueue=new LinkedBlockingQueue<Runnable>();
		if(executor == null)
			executor = new ThreadPoolExecutor(2, 3,60, TimeUnit.SECONDS,workQueue);
	}

	/**
	 * When true, every URL maps to the one file themeicon.jpg, so different URLs share a single
	 * cached image.
	 */
	private boolean themeIcon = false;
	public boolean isSdCardMounted(){
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Returns the cached bitmap at once, or null on a miss, empty URL or read failure. On a miss
	 * the bitmap arrives later through cb on this thread, so this thread needs a Looper for the
	 * new handler.
	 */
	public Bitmap loadBitmap(String url, final BitmapCallback cb) {
		
		if (url != null && !url.equals("")) {
			Bitmap result = null;
			String pathSDCard_Img = new String(url);
			String suffix = "";
			if (pathSDCard_Img.contains("?")) {
				pathSDCard_Img = pathSDCard_Img.substring(0,
						pathSDCard_Img.indexOf("?"));
			}
			
			pathSDCard_Img  = URLDecoder.decode(pathSDCard_Img);
			if(themeIcon){
				suffix = "themeicon.jpg";
			}else {
				suffix = pathSDCard_Img.substring(pathSDCard_Img
						.lastIndexOf("/") + 1);
			}
			
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File cache = new File(cacheDir + suffix);
			if (listener != null) {
				listener.onPathSaved(cacheDir + suffix);
			}
			if (cache.exists()) {
				FileInputStream is;
				try {
					is = new FileInputStream(cache);
					result = BitmapFactory.decodeStream(is);
					if (is != null){
						is.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				BitmapResultHandler handler = new BitmapResultHandler(ImageLoader.this, cb, url);
				new BitmapDownloadThread(ImageLoader.this, url, cache, handler).start();
			}

			return result;
		}
		return null;
	}

	/**
	 * Downloads url on the calling thread, saves it under a name from AppUtils.md5 of the URL
	 * bytes, and returns that path. It returns null when any step throws or memory runs out.
	 * whatKindofImg selects PNG when it ends with ".png".
	 */
	public String downloadAndCache(String url, String whatKindofImg) {
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File fcache = new File(cacheDir + AppUtils.md5(url.getBytes()));
		URLConnection con;
		InputStream is = null;
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		try {
			con = new URL(url).openConnection();
			con.connect();
			is = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			if(!isSdCardMounted()){
			        return fcache.getAbsolutePath();
			}else {
				fos = new FileOutputStream(fcache);
			}
			
			if (bitmap.compress(whatKindofImg.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Recycled in every outcome, since callers get only the file path.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return fcache.getAbsolutePath();
	}
	
	public void shutdownExecutor(){
		if(executor != null){
			executor.shutdown();
		    executor = null;
		}
	}
	
	/**
	 * Returns false for an empty URL or any failure while downloading or writing; the image format
	 * follows the ending of path, not of url.
	 */
	public boolean downloadBitmapToFile(String url,String path){
		if(TextUtils.isEmpty(url)){
			return false;
		}
		File fcache = new File(path);
		URLConnection con;
		InputStream is = null;
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		// a failure while closing the streams makes the result false
		boolean closed = true;
		try {
			con = new URL(url).openConnection();
			con.connect();
			is = con.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			if(StorageUtils.isStorageAvailable()){
				fos = new FileOutputStream(fcache);
				if (bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 100, fos)) {
					fos.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				closed = false;
			}
		}
		return closed;
	}

	/**
	 * A cache hit calls cb synchronously on this thread. A miss queues a BitmapDownloadTask, and
	 * cb runs later through BitmapWhatHandler. If the submission fails it is only logged, and cb
	 * is not called.
	 */
	public void loadBitmapAsync(String url, final BitmapCallback cb) {
		if(TextUtils.isEmpty(url))
			return;
		String pathSDCard_Img = new String(url);
		String suffix = "";
		if (pathSDCard_Img.contains("?")) {
			pathSDCard_Img = pathSDCard_Img.substring(0,
					pathSDCard_Img.indexOf("?"));
		}
		pathSDCard_Img = URLDecoder.decode(pathSDCard_Img);
		if(themeIcon){
			suffix = "themeicon.jpg";
		}else {
			suffix = pathSDCard_Img.substring(pathSDCard_Img.lastIndexOf("/") + 1);
		}
		
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cache = new File(cacheDir + suffix);
		if (listener != null) {
			listener.onPathSaved(cacheDir + suffix);
		}
		if (cache.exists()) {
			FileInputStream is;
			try {
				is = new FileInputStream(cache);
				cb.onBitmapLoaded(BitmapFactory.decodeStream(is), url);
				if (is != null){
					is.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Handler handler = new BitmapWhatHandler(ImageLoader.this,cb,url);
			try {
				executor.execute(new BitmapDownloadTask(ImageLoader.this, url, cache, handler));
			} catch (RejectedExecutionException e1) {
				e1.printStackTrace();
			}catch (Exception e) {
			    e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Uses the same cache file name as loadBitmapAsync but ignores themeIcon and the listener. It
	 * reports the path at once when the file exists, and otherwise after PathDownloadTask
	 * finishes.
	 */
	public void loadFileAsync(String url, final FileReadyCallback cb){
		if(TextUtils.isEmpty(url))
			return;
		String pathSDCard_Img = new String(url);
		String suffix = "";
		if (pathSDCard_Img.contains("?")) {
			pathSDCard_Img = pathSDCard_Img.substring(0,
					pathSDCard_Img.indexOf("?"));
		}
		pathSDCard_Img = URLDecoder.decode(pathSDCard_Img);
		suffix = pathSDCard_Img.substring(pathSDCard_Img.lastIndexOf("/")+1);
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File cache = new File(cacheDir + suffix);
		if (cache.exists()) {
			cb.onFileReady(cache.getAbsolutePath());
		} else {
			PathResultHandler handler = new PathResultHandler(ImageLoader.this,cb);
			try {
				executor.execute(new PathDownloadTask(ImageLoader.this, url, cache, handler));
			} catch (RejectedExecutionException e1) {
				e1.printStackTrace();
			}catch (Exception e) {
			    e.printStackTrace();
			}
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface BitmapCallback {
		/**
		 * Receives null when the download or decode failed, along with the URL that was requested.
		 */
		public void onBitmapLoaded(Bitmap bitmap, String bitmapUrl);
	}

	public interface PathSavedListener {
		public void onPathSaved(String path);
	}
	public interface FileReadyCallback{
		public void onFileReady(String filePath);
	}
}
