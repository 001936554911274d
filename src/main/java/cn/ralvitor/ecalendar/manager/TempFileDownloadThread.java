/*
 * Downloads a URL into a .tmp file on a dedicated thread while counting bytes. If the server gave
 * no length or the count matches it, the temp file is renamed to destdir plus imgname; otherwise
 * it is deleted. The path is sent to the handler in every case, so a listener must check that the
 * file exists.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.URL;
import java.net.URLConnection;

final class TempFileDownloadThread extends Thread {
	final String url;
	final File file;
	final String destdir;
	final String imgname;
	final Handler handler;

	TempFileDownloadThread(String url, File file, String destdir,
			String imgname, Handler handler) {
		this.url = url;
		this.file = file;
		this.destdir = destdir;
		this.imgname = imgname;
		this.handler = handler;
	}

	public void run() {

		FileCacheUtil.downloadingUrls.add(url);

		InputStream in = null;
		PushbackInputStream bufin = null;
		BufferedOutputStream bufout = null;
		try {
			URL u = new URL(url);
			URLConnection connection = u.openConnection();
			// Reading the content length already opens the connection, so the later connect() call
			// has no further effect. A value of -1 means the length is unknown.
			int totallen = connection.getContentLength();
			connection.connect();
			in = connection.getInputStream();
			bufin = new PushbackInputStream(
					new BufferedInputStream(in, 256));
			bufout = new BufferedOutputStream(new FileOutputStream(
					file), 256);
			long count = 0;
			byte[] by = new byte[128];
			int c;
			while ((c = bufin.read(by)) != -1) {
				bufout.write(by, 0, c);
				count += c;
			}

			// With a reported length of 2048, reading 2048 bytes renames the file, while reading
			// 1500 deletes it; an unknown length always renames.
			if (totallen < 0 || count == totallen) {
				// renameFile takes the final path as its url argument, keeps only the text after
				// the last slash, and renames within the temp file's directory.
				FileCacheUtil.renameFile(destdir + imgname + ".tmp", destdir
						+ imgname);
			} else {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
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
		// Sent even after an exception or a length mismatch, when no final file was produced.
		Message msg = handler.obtainMessage(0, destdir + imgname);
		handler.sendMessage(msg);
		FileCacheUtil.downloadingUrls.remove(url);
	}
}
