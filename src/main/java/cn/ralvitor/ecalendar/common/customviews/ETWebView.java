package cn.ralvitor.ecalendar.common.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.ad.AdManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The app's web view. Its own client (AdWebViewClient) stays installed: a client set by a screen is
 * kept in webViewClient and called from there, and a touch listener likewise in touchListener.
 * On top of a plain WebView it
 * - tells user clicks from redirects (isUserClicked) and records the time spent on each url;
 * - serves the in-page ad slots of the libertyad:// scheme through AdManager;
 * - with setup(activity, true) injects the ad toolkit script after each page (at most 5 times an
 *   url), fetched at most once a day;
 * - offers pages the zhwnl bridge (ETWebViewHelper) to ask for a share;
 * - with setIsNeedReceive(true) follows the login and pay broadcasts: after login the login
 *   cookies of the trusted domains are renewed and the page reloads, a pay result is handed to
 *   the page's zhwnlPayResult.
 */
public class ETWebView extends WebView {

	/** A page asked to share: its link, picture, icon and text (any may be empty). */
	public interface OnShareRequestListener {
		void onShareRequest(String url, String imageUrl, String iconUrl, String content);
	}

	WebViewClient webViewClient;
	OnShareRequestListener shareListener;
	View.OnTouchListener touchListener;
	ETWebViewHelper.WebViewHelperCallback helperCallback;
	boolean isTouched = false;
	boolean isUserClicked = false;
	long pageStartTime = 0;
	String currentUrl = "";
	HashMap<String, Long> pageStayTimes = new HashMap<String, Long>();
	HashMap<String, Integer> injectCounts = new HashMap<String, Integer>();
	boolean isInjectToolkit = false;
	String toolkitJs = "";
	boolean isReceiverEnabled = false;
	LifeItem adItem;

	/** Set by the screen's client when the page has loaded or failed. */
	public boolean isLoadFinished = false;
	public boolean isLoadFailed = false;
	/** When set, links in the page open in a new screen instead of this view. */
	public boolean openLinksInNewPage = false;

	private Activity activity;
	private PayLoginReceiver receiver;
	private AdManager.AdCallback adCallback = new WebViewLifeCallback(this);

	public ETWebView(Context context) {
		super(context);
		init();
	}

	public ETWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (getContext() instanceof Activity) {
			activity = (Activity) getContext();
		}
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		super.setWebViewClient(new AdWebViewClient(this));
		super.setOnTouchListener(new WebViewTouchListener(this));
		addJavascriptInterface(new ETWebViewHelper(this), "zhwnl");
	}

	public void setOnShareRequestListener(OnShareRequestListener listener) {
		shareListener = listener;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		webViewClient = client;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener listener) {
		touchListener = listener;
	}

	/**
	 * @param injectToolkit whether the ad toolkit script is injected into the pages
	 */
	public void setup(Activity activity, boolean injectToolkit) {
		this.activity = activity;
		this.isInjectToolkit = injectToolkit;
		if (injectToolkit) {
			String js = ECalendarPrefs.getInstance(getContext()).getADJsStr();
			if (!TextUtils.isEmpty(js)) {
				toolkitJs = "javascript:" + js;
			}
			new ToolkitScriptLoader(this).start();
		}
	}

	public void setIsNeedReceive(boolean needReceive) {
		if (needReceive && receiver == null) {
			receiver = new PayLoginReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("zhwnl_login_succ");
			filter.addAction("zhwnl_pay_succ");
			filter.addAction("zhwnl_pay_cancel");
			getContext().registerReceiver(receiver, filter);
		}
		isReceiverEnabled = needReceive;
	}

	/** Starts the click and stay-time records afresh for a new load. */
	public void resetLoadState() {
		isUserClicked = false;
		isTouched = false;
		pageStartTime = 0;
		currentUrl = "";
		pageStayTimes.clear();
	}

	/** Puts the signed-in account into the login cookies of the trusted domains. */
	public void updateLoginInfo() {
		SyncSettings syncSettings = SyncSettings.getInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (String domain : TrustedDomains.domains) {
			cookieManager.setCookie(domain, "acctk=" + syncSettings.getAccessToken() + "; domain=" + domain + "; path=/");
			cookieManager.setCookie(domain, "uid=" + syncSettings.getUid() + "; domain=" + domain + "; path=/");
		}
		cookieManager.flush();
	}

	/** The page shows an ad slot of the given source: an ad for it is requested. */
	void onAdShow(String type) {
		if (activity != null) {
			AdManager.getInstance(activity).requestAd(adItem, adCallback, type, type);
		}
	}

	/** The page's ad slot was tapped: the ad loaded for it opens. */
	void onAdClick() {
		if (adItem != null) {
			adItem.onPrimaryClick(this);
		}
	}

	/** Hands the loaded ad to the page's slot as {title, subtitle, icon}. */
	void showAdItem() {
		if (adItem == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("title", adItem.getTitle());
			json.put("subtitle", adItem.getSubtitle());
			json.put("icon", adItem.getIcon());
			loadUrl("javascript:libertyAdShow(" + json.toString() + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroy() {
		if (receiver != null) {
			try {
				getContext().unregisterReceiver(receiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			receiver = null;
		}
		if (activity != null) {
			AdManager.getInstance(activity).removeCallbackFromAll(adCallback);
		}
		super.destroy();
	}
}
