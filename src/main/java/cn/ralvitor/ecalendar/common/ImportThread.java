package cn.ralvitor.ecalendar.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/* package */ class ImportThread extends Thread {

	final ShareEventImporter importer;
	final String shareKey;
	final Handler handler;
	final Context context;

	ImportThread(ShareEventImporter importer, String shareKey, Handler handler, Context context) {
		super();
		this.importer = importer;
		this.shareKey = shareKey;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		// An empty key skips the network call and reports 10001 with arg1 -1 at once.
		if (TextUtils.isEmpty(shareKey)) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 10001;
				msg.arg1 = -1;
				handler.sendMessage(msg);
			}
		} else {
			// 10000 is sent before the blocking import, and 10001 after it, carrying the row id or
			// -1 in arg1.
			if (handler != null) handler.sendEmptyMessage(10000);
			final int ret = importer.importShare(context, shareKey, handler);
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 10001;
				msg.arg1 = ret;
				handler.sendMessage(msg);
			}
		}
	}
}
