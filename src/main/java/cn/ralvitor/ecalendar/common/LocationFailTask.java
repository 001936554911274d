package cn.ralvitor.ecalendar.common;

/**
 * Runs on the helper's handler. It reports failure to every listener, keeps them registered, and
 * logs the failure.
 */
class LocationFailTask implements Runnable {

	final LocationResolveTask task;

	LocationFailTask(LocationResolveTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.helper.listeners != null && task.helper.listeners.size() > 0) {
			for (LocationHelper.LocationCallback listener : task.helper.listeners.values()) {
				listener.onLocationFailed();
			}
		}
		cn.ralvitor.ecalendar.manager.AppUtils.logMessage("LocationUtils-->handler onGetFail");
		com.umeng.analytics.MobclickAgent.onEvent(task.helper.context, "decision", "loc_fail");
	}
}
