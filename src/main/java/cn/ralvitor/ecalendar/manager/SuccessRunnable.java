package cn.ralvitor.ecalendar.manager;

class SuccessRunnable implements Runnable {
	final LoadTask task;

	SuccessRunnable(LoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.listener.onStart(task.keyword, task.requestId);
	}
}
