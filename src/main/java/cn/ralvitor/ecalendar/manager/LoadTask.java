/*
 * Runs one weather request on the executor thread and reports back through the handler. It first
 * posts a start notice, then exactly one of a failure, a server error or a result.
 */
package cn.ralvitor.ecalendar.manager;

import android.os.Handler;

import cn.ralvitor.ecalendar.bean.WeatherInfo;

class LoadTask implements Runnable {
	final AsyncLoadManager manager;
	final Handler handler;
	final AsyncLoadManager.LoadListener listener;

	final String keyword;
	final int requestId;
	final String dataKey;

	LoadTask(AsyncLoadManager manager, Handler handler,
			AsyncLoadManager.LoadListener listener, String keyword, int requestId,
			String dataKey) {
		this.manager = manager;
		this.handler = handler;
		this.listener = listener;
		this.keyword = keyword;
		this.requestId = requestId;
		this.dataKey = dataKey;
	}

	@Override
	public void run() {
		handler.post(new StartNotifyRunnable(this));
		WeatherInfo weather = manager
				.fetchData(manager.context, dataKey, keyword);
		// A null result means offline mode, no connection or an exception; status 1 marks a
		// server-side error.
		if (weather == null) {
			AppUtils.showToast("获取出现异常");
			handler.post(new FailureRunnable(this));
		} else if (weather.status == 1) {
			AppUtils.showToast("服务器返回错误");
			handler.post(new ServerErrorRunnable(this));
		} else {
			// Empty or literal "null"/"NULL" city names are replaced by dataKey, the cityId given
			// to requestData.
			if (weather.city.equals("") || weather.city.equals("null")
					|| weather.city.equals("NULL")) {
				weather.city = dataKey;
			}
			handler.post(new ResultNotifyTask(this, weather));
		}
	}
}
