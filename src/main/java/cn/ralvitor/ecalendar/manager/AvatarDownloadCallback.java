package cn.ralvitor.ecalendar.manager;

import cn.ralvitor.ecalendar.remind.LoadCallback;

/**
 * Callback that downloads once the invite info has been fetched.
 */
class AvatarDownloadCallback implements LoadCallback {
	final AvatarFileManager manager;
	final String filePath;

	AvatarDownloadCallback(AvatarFileManager manager, String filePath){
		this.manager = manager;
        this.filePath = filePath;
	}

	@Override
	public void onResult(Object result) {
		// The link is read again from settings; result is not used.
		final String retryUrl = manager.settings.getQrCodePicLink();
		manager.startDownload(retryUrl, filePath);
	}

	/**
	 * Nothing is downloaded in this case.
	 */
	@Override
	public void onEmpty() {
	}
}
