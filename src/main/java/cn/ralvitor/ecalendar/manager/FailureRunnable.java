/*
 * Delivers onError and then onFinish for a LoadTask whose fetch returned nothing.
 */
package cn.ralvitor.ecalendar.manager;

class FailureRunnable implements Runnable {
	final LoadTask task;

	FailureRunnable(LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onError(task.keyword, task.requestId);
		task.listener.onFinish(task.keyword, task.requestId);
	}
}
