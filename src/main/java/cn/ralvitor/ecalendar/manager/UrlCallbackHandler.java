/*
 * Dispatches on its creating thread's Looper and hands the downloaded path, together with the
 * originally requested URL including any query, to the listener when one is set.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;
import android.os.Message;

final class UrlCallbackHandler extends Handler {
	final FileCacheUtil.FileReadyListener cb;
	final String url;

	UrlCallbackHandler(FileCacheUtil.FileReadyListener cb, String url) {
		this.cb = cb;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		if (cb != null)
			cb.onFileReady((String) msg.obj, url);
	}
}
