/*
 * Delivers onError and then onFinish when the weather response carries status 1.
 */
package cn.ralvitor.ecalendar.manager;

class ServerErrorRunnable implements Runnable {
	final LoadTask task;

	ServerErrorRunnable(LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onError(task.keyword, task.requestId);
		task.listener.onFinish(task.keyword, task.requestId);
	}
}
