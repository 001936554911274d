package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.common.ApplicationManager;

class AppResumeCallback implements ApplicationManager.UpdateCallback {

	final MainActivity activity;

	AppResumeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdate() {
		if (activity.currentAd == null)
			activity.loadAdList();
		if (!activity.isDataLoaded) {
			activity.loadData();
		}
		if (!activity.isHeaderLoaded) {
			activity.loadHeader();
		}
		if (activity.isToolsLoaded) {

		} else {
			activity.loadTools();
		}
		if (activity.baseLayout != null) {
			activity.baseLayout.reloadData();
		}
	}
}
