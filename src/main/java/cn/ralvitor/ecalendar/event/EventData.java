/*
 * Carries a url, the activity that raised it and an extra string through the event handlers and
 * the EventBus subscriber in EventDispatcher.
 */
package cn.ralvitor.ecalendar.event;

import android.app.Activity;

public class EventData {
	private String url;
	private Activity activity;
	private String extra;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
}
