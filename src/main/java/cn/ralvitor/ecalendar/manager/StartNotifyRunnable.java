/*
 * Runnable that calls the task listener's onStart with the task's keyword and request id.
 */
package cn.ralvitor.ecalendar.manager;

class StartNotifyRunnable implements Runnable {
	final LoadTask task;

	StartNotifyRunnable(LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onStart(task.keyword, task.requestId);
	}
}
