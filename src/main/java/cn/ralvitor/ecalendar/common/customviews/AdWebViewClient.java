package cn.ralvitor.ecalendar.common.customviews;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final ETWebView webView;

    AdWebViewClient(ETWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The libertyad scheme is consumed here and is never loaded or forwarded.
        if (url.startsWith("libertyad://")) {
            if (url.startsWith("libertyad://show")) {
                String type = "gdt";
                if (url.length() > 17) {
                    type = url.substring(17);
                }
                webView.onAdShow(type);
            } else if (url.startsWith("libertyad://click")) {
                webView.onAdClick();
            }
            return true;
        }
        // Only the first navigation after a touch marks a user click. isTouched is cleared on
        // every navigation, so later redirects don't count.
        if (!webView.isUserClicked && webView.isTouched) {
            // user clicked
            webView.isUserClicked = true;
        }
        webView.isTouched = false;
        return webView.webViewClient == null ? super.shouldOverrideUrlLoading(view, url)
                : webView.webViewClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webView.pageStartTime == 0) {
            webView.pageStartTime = System.currentTimeMillis();
        }

        // Time spent on the previous URL is recorded when the next page starts. A revisited URL
        // overwrites its earlier entry.
        if (!TextUtils.isEmpty(webView.currentUrl)) {
            webView.pageStayTimes.put(webView.currentUrl, System.currentTimeMillis() - webView.pageStartTime);
        }
        webView.pageStartTime = System.currentTimeMillis();
        webView.currentUrl = url;

        if (webView.webViewClient != null)
            webView.webViewClient.onPageStarted(view, url, favicon);
        else
            super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injects at most 5 times per URL. The counts persist for the life of the view.
        if (webView.isInjectToolkit) {
            int count = webView.injectCounts.containsKey(url) ? webView.injectCounts
                    .get(url) : 0;
            if (count < 5) {
                webView.injectCounts.put(url, count + 1);
                view.loadUrl(webView.toolkitJs);
            }
        }
        if (webView.webViewClient != null)
            webView.webViewClient.onPageFinished(view, url);
        else
            super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        if (webView.webViewClient != null)
            webView.webViewClient.onReceivedError(view, errorCode, description,
                    failingUrl);
        else
            super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
