package cn.ralvitor.ecalendar.common.customviews;

import android.webkit.JavascriptInterface;

/**
 * The JS bridge of ETWebView, added to every page as window.zhwnl. A page asks the app to share
 * with zhwnl.share(url, imageUrl, iconUrl, content); the request reaches the screen's
 * OnShareRequestListener on the UI thread.
 */
public class ETWebViewHelper {

	/** Pages reply through this with the page url, the JS callback name, the format and the data. */
	public interface WebViewHelperCallback {
		void onJsCallback(String url, String callback, String format, String jsonString);
	}

	private final ETWebView webView;

	ETWebViewHelper(ETWebView webView) {
		this.webView = webView;
	}

	@JavascriptInterface
	public void share(final String url, final String imageUrl, final String iconUrl, final String content) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (webView.shareListener != null) {
					webView.shareListener.onShareRequest(url, imageUrl, iconUrl, content);
				}
			}
		});
	}
}
