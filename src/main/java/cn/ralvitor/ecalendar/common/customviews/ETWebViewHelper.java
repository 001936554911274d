package cn.ralvitor.ecalendar.common.customviews;

/**
 * The JS side of ETWebView: pages reply to the app through this callback with the page url, the
 * JS callback name, the data format and the data.
 */
public class ETWebViewHelper {

	public interface WebViewHelperCallback {
		void onJsCallback(String url, String callback, String format, String jsonString);
	}
}
