package cn.ralvitor.ecalendar.settings;

import suishen.mobi.market.download.DownloadInfo;
import suishen.mobi.market.download.DownloadMarketService;

class AppDownloadListener implements DownloadMarketService.DownloadListener {
	final AppsGamesDetailActivity activity;

	AppDownloadListener(AppsGamesDetailActivity appsGamesDetailActivity) {
		activity = appsGamesDetailActivity;
	}

	@Override
	public void onDownloadProgress(DownloadInfo downloadInfo) {
		int value = 1;
		// Every callback ignores events for another URL, and events after the activity is gone or
		// finishing.
		if(activity.isAlive && !activity.isFinishing() && activity.downloadUrl.equals(downloadInfo.url)){
			// State 1 updates the percentage, 2 shows the finished text, 404 shows the failed
			// text, and any other state changes nothing.
			if (downloadInfo.state == 1) {
				double percent = downloadInfo.downloadedSize * 100 / downloadInfo.totalSize;
				// Progress under 1% still shows 1%: 500 of 100,000 bytes is 0.5, shown as 1%.
				if (!(percent < 1.0)) {
					value = (int) percent;
				}
				activity.progressText.setText(value + "%");
				activity.progressBar.setProgress(value);
			}else if(downloadInfo.state == 2){
				activity.progressText.setText("下载完成");
				activity.progressBar.setProgress(100);
			}else if(downloadInfo.state == 404){
				activity.progressText.setText("下载失败");
				activity.progressBar.setProgress(0);
			}
		}
	}

	@Override
	public void onDownloadSuccess(String filePath, String url) {
		if(activity.isAlive && !activity.isFinishing() && activity.downloadUrl.equals(url)){
			activity.progressText.setText("下载完成");
			activity.progressBar.setProgress(100);
			// Keeps the file path and URL for the later install click, then switches the install
			// row to the image click listener.
			activity.pendingText = filePath;
			activity.pendingText2 = url;
			activity.installLayout.setOnClickListener(activity.imageClickListener);
		}
	}

	@Override
	public void onDownloadFailed(String url) {
		if(activity.isAlive && !activity.isFinishing() && activity.downloadUrl.equals(url)){
			activity.progressText.setText("下载失败");
			activity.progressBar.setProgress(0);
		}
	}

	@Override
	public void onReinstall(String url) {
		if(activity.isAlive && !activity.isFinishing() && activity.downloadUrl.equals(url)){
			activity.progressText.setText("重新安装");
			activity.progressBar.setProgress(0);
		}
	}
}
