/*
 * Downloads one URL straight into its target file on a dedicated thread, listing the URL in
 * downloadingUrls while it runs. On success it sends the path recordDir plus fileName to the
 * handler as message 0. On any exception it deletes the partial file and sends nothing, so the
 * listener is never called for a failed download.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.common.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.net.URLConnection;

final class FileDownloadThread extends Thread {
	final String url;
	final File file;
	final Handler handler;
	final String fileName;

	FileDownloadThread(String url, File file, Handler handler, String fileName) {
		this.url = url;
		this.file = file;
		this.handler = handler;
		this.fileName = fileName;
	}

	public void run() {

		// Added before any network work and removed at the end, on both the success and failure
		// paths.
		FileCacheUtil.downloadingUrls.add(url);

		InputStream in = null;
		PushbackInputStream bufin = null;
		BufferedOutputStream bufout = null;
		boolean ok = false;
		try {
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			connection.connect();
			in = connection.getInputStream();
			bufin = new PushbackInputStream(
					new BufferedInputStream(in, 256));
			bufout = new BufferedOutputStream(new FileOutputStream(
					file), 256);
			byte[] by = new byte[128];
			int c;
			while ((c = bufin.read(by)) != -1) {
				bufout.write(by, 0, c);
			}
			bufout.flush();
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in the finally block runs whether or not the copy succeeded, before the
			// result is acted on.
			try {
				if (in != null)
					in.close();
				if (bufin != null)
					bufin.close();
				if (bufout != null)
					bufout.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (ok) {
			// The path is rebuilt from recordDir, matching the file that getOrDownloadFile hands
			// in.
			Message msg = handler.obtainMessage(0,
					AppConstants.recordDir + fileName);
			handler.sendMessage(msg);
		} else {
			file.delete();
		}
		FileCacheUtil.downloadingUrls.remove(url);
	}
}
