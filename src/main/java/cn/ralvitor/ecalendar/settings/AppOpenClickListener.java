package cn.ralvitor.ecalendar.settings;

import android.view.View;

class AppOpenClickListener implements View.OnClickListener {
	final AppsGamesDetailActivity activity;
	
	AppOpenClickListener(AppsGamesDetailActivity appsGamesDetailActivity) {
		activity = appsGamesDetailActivity;
	}

	@Override
	public void onClick(View v) {
		// The launch intent is queried again on every click, so an app installed since the last
		// click is opened. Only when there is none is the downloaded file installed.
		activity.launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.appData.pkg);
		if(activity.launchIntent == null){
			activity.installDownloadedApk(activity.pendingText, activity.pendingText2);
		}else{
			activity.startActivity(activity.launchIntent);
		}
	}
}
