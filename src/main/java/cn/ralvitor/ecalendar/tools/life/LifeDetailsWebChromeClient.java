package cn.ralvitor.ecalendar.tools.life;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Controls the loading indicator from page progress.
 */
class LifeDetailsWebChromeClient extends WebChromeClient {
final LifeDetailsActivity activity;
LifeDetailsWebChromeClient(LifeDetailsActivity activity) {
	this.activity = activity;
}
	@Override
	public void onProgressChanged(WebView view, int progress) {  
	    // Above 80 the indicator hides. At 80 or below it is shown only for external urls.
	    if (progress > 80) {
	        activity.loadingView.setVisibility(View.GONE);
	    } else if(activity.isExternalUrl){
	        activity.loadingView.setVisibility(View.VISIBLE);
	    }
	    super.onProgressChanged(view, progress);   
	}
}
