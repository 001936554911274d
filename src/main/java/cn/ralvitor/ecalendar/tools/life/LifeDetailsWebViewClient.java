package cn.ralvitor.ecalendar.tools.life;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.psea.sdk.ADEventBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes every link the page tries to open and reports page height so the activity can size the
 * WebView inside its layout.
 */
class LifeDetailsWebViewClient extends WebViewClient {
final LifeDetailsActivity activity;
LifeDetailsWebViewClient(LifeDetailsActivity activity) {
	this.activity = activity;
}
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty or null url is ignored, but the method still returns true.
        if(!TextUtils.isEmpty(url)){
        	if(url.contains("zhwnl://tools/share")){
        		String tag = "";
        		if(url.contains("=")){
        			int position = TextUtils.indexOf(url, "=");
        			int length = url.length();
        			tag = TextUtils.substring(url, position + 1, length);
        		}
        		activity.shareTo(tag);
        	}else if(url.startsWith("webh:")){
        		try {
        			// Height reports are applied only when links open in the same view. A
        			// non-numeric value after "webh:" throws and the catch ignores it.
        			if(!activity.webView.openLinksInNewPage){
        				int pxH = Integer.valueOf(url.trim().replace("webh:", ""));
        				int dpH = AppUtils.dipToPx(activity.appContext, pxH);
        				if (dpH < activity.webViewMinHeight) {
        					// -1 means no height is recorded. The first small report only
        					// schedules message 102 after 500 ms, and removing the earlier one
        					// keeps a single message queued. A second small report applies the
        					// height.
        					if (activity.pendingPosition == -1) {
        						if (activity.handler.hasMessages(activity.loadScript)) {
        							activity.handler.removeMessages(activity.loadScript);
        						}
        						activity.handler.sendEmptyMessageDelayed(activity.loadScript, 500);
        					} else {
        						// Reports under 150 are raised to webViewMinHeight rather than
        						// shrinking the view further.
        						if (dpH < 150) {
        							dpH = activity.webViewMinHeight;
        						}
        						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.webView
        								.getLayoutParams();
        						lp.height = dpH;
        						activity.webView.setLayoutParams(lp);
        						activity.webViewLayout.setMinimumHeight(dpH);
        						activity.webView.requestLayout();
        					}
        					activity.pendingPosition = dpH;
        				} else {
        					// Switches back to WRAP_CONTENT only when the page grows more than 30
        					// past the recorded height. For example, recorded 400 and report 450:
        					// 450 > 430, so the minimum becomes 225.
        					if (activity.pendingPosition != -1 && dpH > activity.pendingPosition + 30) {
        						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.webView
        								.getLayoutParams();
        						lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        						activity.webView.setLayoutParams(lp);
        						activity.webView.setMinimumHeight(dpH / 2);
        						activity.webView.requestLayout();
        					}
        					activity.pendingPosition = -1;
        				}
        			}
        		} catch (Exception e) {
        		}
        	} else if (url.startsWith(AppUtils.AD_SCHEME)
        			&& AppUtils.handleAdScheme(activity, url, activity.adItemId)) {
        		// already handled as an ad link
        	} else {
        		// Other links open outside this view. Handled schemes open their own screen, and
        		// any link not handled by handleSchemeUrl opens in WebViewActivity.
        		if(activity.webView.openLinksInNewPage){
        			// Mall links on ad posts (businessType 2) also log a "redirect" event with the post id and
        			// target url.
        			if (activity.postDetail.businessType == 2
        					&& (url.startsWith("zhwnl://mall/sections") || url
        							.startsWith("zhwnl://mall/goodsdetails"))) {
        				ADEventBean te = new ADEventBean(
        						"redirect",
        						System.currentTimeMillis(), (int) activity.tagId, 16,
        						activity.isAnchor);
        				JSONObject jsonLog = new JSONObject();
        				try {
        					jsonLog.put("post_id", activity.postId);
        					jsonLog.put("redirect_url", url);
        					te.args = jsonLog + "";
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}
        				activity.adManager.addAdEventUGC(activity, te);
        			}
        			if (url.startsWith("zhwnl://main/adddata") && activity.adItemId > 0) {
        				StatisticsUtils.addEvent("remind", activity.adItemId, 1, 0,
        						"", "");
        			}
        			if(!AppUtils.handleSchemeUrl(activity, url)){
            			Intent intent=new Intent(activity,WebViewActivity.class);
            			intent.putExtra("webUrl", url);
            			activity.startActivity(intent);
        			}
        		}else{
        			view.loadUrl(url);
        		}
        	}
        }
        // Always true, so the WebView never loads a url by itself. The only in-place load is
        // loadUrl above.
        return true;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Sends 102 at once and drops any delayed one, so a finished page is measured immediately.
		if(activity.webView != null && !activity.webView.openLinksInNewPage){
			if (activity.handler.hasMessages(activity.loadScript)) {
				activity.handler.removeMessages(activity.loadScript);
			}
			activity.handler.sendEmptyMessage(activity.loadScript);
		} 
    }
}
