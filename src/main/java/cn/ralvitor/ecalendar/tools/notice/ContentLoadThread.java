package cn.ralvitor.ecalendar.tools.notice;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ImageCompressor;
import cn.ralvitor.ecalendar.tools.notebook.NoteImageResolver;

import java.util.ArrayList;

/**
 * Background thread that resolves a cover image for NoticeDetailActivity and reports the result
 * through the activity's handler.
 */
class ContentLoadThread extends Thread {
	final NoticeDetailActivity activity;
	final ArrayList numbers;
	final ArrayList urls;

	ContentLoadThread(final NoticeDetailActivity activity, final ArrayList numbers, final ArrayList urls) {
		super();
		this.activity = activity;
		this.numbers = numbers;
		this.urls = urls;
	}

	@Override
	public void run() {
		final ImageCompressor compressor = new ImageCompressor();
		// A null or empty numbers list falls back to 0. urls must hold at least one entry, or
		// get(0) throws.
		final int number = numbers != null && numbers.size() > 0 ? (Integer) numbers.get(0) : 0;
		final String url = (String) urls.get(0);
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("http")) {
				String res[] = NoteImageResolver.getInstance().resolveImagePath(url, AppConstants.iconDir, 320);
				activity.handler.sendEmptyMessage(2001);
				activity.coverUrl = !TextUtils.isEmpty(res[0]) ? res[0] : url;
			} else if (!TextUtils.isEmpty(compressor.compress(url, number, false))) {
				activity.coverUrl = compressor.compress(url, number, false);
			}
		}

		// 2000 is sent whenever coverUrl is non-empty, even if that value was set before this
		// thread ran.
		if (!TextUtils.isEmpty(activity.coverUrl)) {
			activity.handler.sendEmptyMessage(2000);
		}
	}

}
