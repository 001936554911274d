/*
 * Dispatches on its creating thread's Looper and passes the message's path string to the download
 * listener, if one is set.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

final class StringCallbackHandler extends Handler {
	final FileCacheUtil.FileDownloadListener cb;

	StringCallbackHandler(FileCacheUtil.FileDownloadListener cb) {
		this.cb = cb;
	}

	@Override
	public void handleMessage(Message msg) {
		if (cb != null)
			cb.onFileDownloaded((String) msg.obj);
	}
}
