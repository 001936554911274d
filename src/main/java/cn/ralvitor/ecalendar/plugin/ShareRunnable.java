/*
 * Carries out one SDK share request on InkeActivity's UI thread, reusing a single ShareDialog kept
 * on the activity.
 */
package cn.ralvitor.ecalendar.plugin;

import cn.ralvitor.ecalendar.tools.share.ShareDialog;

import com.meelive.ingkee.sdk.plugin.entity.ShareInfo;

class ShareRunnable implements Runnable {
	final ShareInfo info;
	final InkeCallback callback;
	ShareRunnable(InkeCallback callback, ShareInfo info) {
		this.callback = callback;
		this.info=info;
	}

	@Override
	public void run() {
		if (info != null) {
			// The dialog is built once and kept on the activity. It is dismissed right after
			// initDialog, so nothing shows unless the platform is unrecognised.
			if (callback.activity.shareDialog == null) {
				callback.activity.shareDialog = new ShareDialog(callback.activity);
				callback.activity.shareDialog.initDialog();
				callback.activity.shareDialog.dismiss();
				callback.activity.shareDialog.configureForPlugin();
			}
			callback.activity.shareDialog.setShareContent(info.text, info.content, info.picUrl,
						info.url);
			// Each known platform name goes straight to the shared static handler with its own
			// index. An unrecognised name shows the dialog instead, so the user picks the target.
			switch (info.platform) {
				case "wechat":
					ShareDialog.shareHandler.shareTo(1);
					break;
				case "moments":
					ShareDialog.shareHandler.shareTo(2);
					break;
				case "weibo":
					ShareDialog.shareHandler.shareTo(3);
					break;
				case "qq":
					ShareDialog.shareHandler.shareTo(4);
					break;
				case "qqzone":
					ShareDialog.shareHandler.shareTo(5);
					break;
				default:
					callback.activity.shareDialog.show();
					break;
			}
		}
	
	}

}
