/*
 * Shows a points-store web page inside a WebView and keeps every open instance on a shared static
 * stack, so links in the page can open a new instance, close the current one, or unwind to the
 * first one. onCreate pushes the instance onto the stack. It then either asks SignManager for the
 * page address through WebLoadListener, or loads the "url" extra directly. handleUrl sorts each
 * link into one of four kinds: links that start native screens, share or login requests, phone or
 * apk links, and navigation keywords. Child instances send a URL back through onActivityResult.
 * Flags that other instances set are acted on in onResume. CreditHandler messages switch between
 * the progress bar and the empty view.
 */
package cn.ralvitor.ecalendar.sign;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.common.customviews.ETWebView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar2.R;

import java.util.Stack;

public class CreditActivity extends EFragmentActivity {
	public static final String VERSION = "1.0.7";

	/**
	 * Static, so it is built once from the first instance's default WebView agent plus a suffix
	 * with VERSION, and every later instance reuses it.
	 */
	private static String userAgent;

	/**
	 * Shared by all instances, oldest at index 0 (the root page). onCreate pushes onto it;
	 * finishActivity and finishUpActivity remove from it.
	 */
	private static Stack<CreditActivity> activityStack;
	protected LinearLayout toolbarLayout;

	private RelativeLayout emptyView;
	ProgressBar progressBar;

	protected String url;

	protected String shareTitle;
	protected String shareContent;
	protected String shareLink;
	protected String shareImage;

	protected ETWebView webView;

	protected Button backButton;
	protected TextView shareButton;
	protected TextView titleView;

	/**
	 * needRefresh is set on the root instance by a "dbbackrootrefresh" link, and onResume then
	 * reloads the intent's url. needReload is set by setAllActivityDelayRefresh, and onResume then
	 * requests the page again.
	 */
	protected Boolean needRefresh = false;
	protected Boolean needReload = false;
	/**
	 * Used both as the request code when opening a child instance and as the result code a child
	 * returns, and onActivityResult matches on the result code.
	 */
	private int resultCode = 100;

	CreditHandler handler = new CreditHandler();

	ValueAnimator animator;

	/**
	 * False for instances opened through "dbnewopen", so they load the URL they were given instead
	 * of asking SignManager for one.
	 */
	private boolean needStoreUrl = true;
	private String redirectUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		url = getIntent().getStringExtra("url");

		if (activityStack == null) {
			activityStack = new Stack<CreditActivity>();
		}
		activityStack.push(this);

		// Must be assigned before loadStoreUrl, which calls requestCredit on it. The progress
		// message sent there is only handled after onCreate returns, once initViews has found
		// progressBar.
		creditManager = SignManager.getInstance(this);

		needStoreUrl = getIntent().getBooleanExtra("isNeedGetStoreUrl", true);
		redirectUrl = getIntent().getStringExtra("redirect");

		if (needStoreUrl) {
			loadStoreUrl();
		}

		initViews();

		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		backButton.setOnClickListener(new BackClickListener(this));
		if (shareButton != null) {
			shareButton.setOnClickListener(new ShareClickListener(this));
		}

		// Computed only on first use; later instances skip the getUserAgentString call.
		if (userAgent == null) {
			userAgent = webView.getSettings().getUserAgentString() + " Duiba/" + VERSION;
		}
		webView.getSettings().setUserAgentString(userAgent);

		webView.setWebChromeClient(new CreditChromeClient(this));
		webView.setWebViewClient(new CreditWebViewClient(this));

		// When a store URL is being requested, the page is loaded from the request's callback
		// instead of here.
		if (!TextUtils.isEmpty(url) && !needStoreUrl) {
			webView.loadUrl(url);
		}

		// Runs from 0 to 1 over 3 seconds with ease-in-out and feeds each frame to
		// animatorListener, which the field initializer sets before onCreate runs.
		animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.setDuration(3000L);
		animator.addUpdateListener(animatorListener);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.start();
	}

	@Override
	public int getAsGestureViewScale() {
		return 10;
	}

	// -----------------兑吧回调 start-------------
	public CreditsListener creditsListener = new CreditJsListenerImpl(this);
	final int loginRequestCode = 101;
	private final int taskRequestCode = 102;

	public interface CreditsListener {
		void onLoginClick(WebView webView, String loginUrl);

		void onCopyCode(WebView webView, String code);

		void onLocalRefresh(WebView webView, String url);

		void onShareClick(WebView webView, String jsonInfo, String url, String thumb, String linkUrl);
	}

	// -----------------兑吧回调 end-------------

	protected void closeWithResult() {
		// The back key ends up here, so leaving by back returns result 99 rather than the 100 that
		// carries a URL to the parent.
		setResult(99, new Intent());
		finishActivity(this);
	}

	protected void initViews() {
		toolbarLayout = ((LinearLayout) findViewById(R.id.ll_root));
		setTheme(toolbarLayout);
		emptyView = (RelativeLayout) findViewById(R.id.rl_empty_content);
		emptyView.setOnClickListener(new CloseClickListener(this));
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		initTitleViews();
		initWebView();
	}

	protected void initTitleViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.button_back);

		shareButton = (TextView) findViewById(R.id.tv_share);
		// Stays hidden and unclickable until a "/client/dbshare" link supplies exactly four share
		// fields.
		shareButton.setVisibility(View.INVISIBLE);
		shareButton.setClickable(false);
	}

	protected void initWebView() {
		webView = (ETWebView) findViewById(R.id.webview_duiba);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true); // 设置可以支持缩放
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		settings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		CreditJsBridge bridge = new CreditJsBridge(this);
		// Page scripts reach CreditJsBridge under this name, which is why JavaScript is enabled
		// above.
		webView.addJavascriptInterface(bridge, "duiba_app");
	}

	protected void updateTitle(WebView view, String title) {
		titleView.setText(title);
	}

	/**
	 * Returns true when the link was consumed. Reloading the page's own URL is done in place
	 * before any other check runs.
	 */
	protected boolean handleUrl(WebView view, String url) {
		Uri uri = Uri.parse(url);
		boolean bHandled = false;
		boolean bNeedCheckUrl = !TextUtils.isEmpty(this.url);
		if (bNeedCheckUrl && this.url.equals(url)) {
			view.loadUrl(url);
			return true;
		} else if (url.contains("zhwnl://credit/sign_detail")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("webUrl", "http://www.zhwnl.cn/s_html/lz_credits/credit.html?type=ZHWNL_CHECKIN&status=1");
			intent.putExtra("webTitle", getString(R.string.task_detail));
			intent.putExtra("isTaskDetail", true);
			startActivity(intent);
			UmengStats.pointsClick(this, "tasks", "ZHWNL_CHECKINClick");
			return true;
		} else if (url.contains("zhwnl://credit/score")) {
			Intent intent = new Intent(this, ScoresRecordActivity.class);
			startActivity(intent);
			UmengStats.pointsClick(this, "records", "click");
			return true;
		} else if (url.contains("zhwnl://credit/task")) {
			Intent intent = new Intent(this, TodayTaskActivity.class);
			startActivityForResult(intent, taskRequestCode);
			UmengStats.pointsClick(this, "tasks", "click");
			return true;
		} else if (url.contains("zhwnl://credit/login")) {
			UmengStats.accountStart(getApplicationContext(), "login", "fromPointsClick");
			Intent intent = new Intent(this, RegistAndLoginActivity.class);
			startActivityForResult(intent, loginRequestCode);
			return true;
		} else if (url.contains("/crecord/record")) {
			UmengStats.pointsClick(this, "exchangeRecords", "click");
		}
		/**
		 * 跳转电话
		 */
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			return true;
		}

		if (url.startsWith("http://") || url.startsWith("https://")) {
			if ("/client/dbshare".equals(uri.getPath())) {
				final String content = uri.getQueryParameter("content");
				if (creditsListener != null && content != null) {
					String[] attrs = content.split("\\|");
					if (attrs.length == 4) {
						setShareData(attrs[0], attrs[1], attrs[2], attrs[3]);
						shareButton.setVisibility(View.VISIBLE);
						shareButton.setClickable(true);
					}

				}
				return true;
			} else if ("/client/dblogin".equals(uri.getPath())) {
				if (creditsListener != null) {
					webView.post(new LoginClickRunnable(this));
				}
				return true;
			}

			Intent intent = null;
			// 在新页面中打开
			if (url.contains("dbnewopen")) {
				intent = new Intent();
				intent.setClass(this, this.getClass());
				url = url.replace("dbnewopen", "none");
				intent.putExtra("isNeedGetStoreUrl", false);
				intent.putExtra("url", url);
				startActivityForResult(intent, resultCode);
			}
			// 关闭当前页面，并让上一页面打开传入的url
			else if (url.contains("dbbackrefresh")) {
				url = url.replace("dbbackrefresh", "none");
				intent = new Intent();
				intent.putExtra("url", url);
				setResult(resultCode, intent);
				finishActivity(this);
			}
			// 返回根页面，并让根页面刷新
			else if (url.contains("dbbackrootrefresh")) {
				url = url.replace("dbbackrootrefresh", "none");
				// With only one instance there is no root to return to, so it just closes.
				// Otherwise the root is flagged and everything above it is finished.
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					activityStack.get(0).needRefresh = true;
					finishUpActivity();
				}
			}

			// 返回根页面
			else if (url.contains("dbbackroot")) {
				url = url.replace("dbbackroot", "none");
				if (activityStack.size() == 1) {
					finishActivity(this);
				} else {
					finishUpActivity();
				}
			}
			// 关闭当前页面
			else if (url.contains("dbback")) {
				url = url.replace("dbback", "none");
				finishActivity(this);
			}

			else if (url.endsWith(".apk") || url.contains(".apk?")) {
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(uri);
				startActivity(intent1);
				return true;
			} else {
				// After a login link, every other open instance is marked to reload, because their
				// pages were loaded under the old session.
				if (url.contains("autologin")) {
					if (activityStack.size() > 1) {
						setAllActivityDelayRefresh();
					}
				}
				view.loadUrl(url);
			}
			bHandled = true;
		}
		// Non-http links that matched nothing above return false.
		return bHandled;
	}

	/**
	 * 设置分享数据
	 */
	protected void setShareData(String title, String content, String imageUrl, String link) {
		shareTitle = title;
		shareContent = content;
		shareLink = link;
		shareImage = imageUrl;
	}

	/**
	 * 结束除第一个页面之外的Activity
	 */
	public void finishUpActivity() {
		// Pops size - 1 times from the top, leaving index 0. With three instances, the top two are
		// finished and the root remains.
		int size = activityStack.size();
		for (int i = 0; i < size - 1; i++) {
			CreditActivity activity = activityStack.pop();
			activity.finish();
		}
	}

	/**
	 * 结束指定的activity并将其移出栈
	 */
	public void finishActivity(Activity activity) {
		// Removing from the stack before finishing keeps the stack in line with the instances
		// still alive. A null argument does nothing.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 设置所有的activity需要html刷新,但是本activity除外
	 */
	public void setAllActivityDelayRefresh() {
		// Skips the caller, which handles its own loading right after.
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			if (this != activityStack.get(i)) {
				activityStack.get(i).needReload = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before requestCode, so a child returning 100 with a URL is handled whatever the
		// request was. Without a URL, the result is ignored.
		if (resultCode == this.resultCode) {
			if (data.getStringExtra("url") != null) {
				url = data.getStringExtra("url");
				webView.loadUrl(url);
				needRefresh = false;
			}
		} else if (requestCode == loginRequestCode) {
			if (resultCode == RESULT_OK) {
				// A login success reloads the page in store mode, using the redirect target if
				// there is one. A plain instance instead marks the others and unwinds to the root.
				if (needStoreUrl) {
					if (TextUtils.isEmpty(redirectUrl)) {
						loadCreditPage();
					} else {
						loadStoreUrl();
					}
				} else {
					setAllActivityDelayRefresh();
					finishUpActivity();
				}
			}
		} else if (requestCode == taskRequestCode) {
			if (resultCode == RESULT_OK) {
				loadStoreUrl();
				// The store page is reloaded here, so the SignManager flag is cleared to avoid a
				// second refresh.
				SignManager.needsRefresh = false;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// At most one action runs per resume: the root refresh, the delayed reload, or else a call
		// telling the page it is shown again.
		if (needRefresh) {
			url = getIntent().getStringExtra("url");
			webView.loadUrl(url);
			needRefresh = false;
		} else if (needReload && needStoreUrl) {
			if (TextUtils.isEmpty(redirectUrl)) {
				loadCreditPage();
			} else {
				loadStoreUrl();
			}
			needReload = false;
		} else {// 通知h5页面已返回
			String call = "if(window.onDBNewOpenBack){onDBNewOpenBack()}";
			// evaluateJavascript exists from KitKat on, and older versions run the same script
			// through a javascript: URL.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(call, new ScriptResultCallback(this));
			} else {
				webView.loadUrl("javascript:" + call);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// -------------积分商城 领取积分 ------------
	private SignManager creditManager;

	final static int what_start_progress_bar = 1;
	final static int what_stop_progress_bar = 2;
	final static int what_show_empty_view = 3;

	class CreditHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case what_start_progress_bar:
				// Drops any stop message still queued, so it cannot hide the bar just after it is
				// shown again.
				handler.removeMessages(what_stop_progress_bar);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case what_stop_progress_bar:
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				// A finished load also hides a previously shown empty view.
				emptyView.setVisibility(View.GONE);
				break;
			case what_show_empty_view:
				AppUtils.showToast(CreditActivity.this, getString(R.string.getDataFailed2));
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
				emptyView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * Requests the redirect target, while loadCreditPage passes an empty target. Both show the
	 * progress bar first and load through WebLoadListener.
	 */
	final void loadStoreUrl() {
		handler.sendEmptyMessage(what_start_progress_bar);
		creditManager.requestCredit(redirectUrl, new WebLoadListener(this));
	}

	private void loadCreditPage() {
		handler.sendEmptyMessage(what_start_progress_bar);
		creditManager.requestCredit("", new WebLoadListener(this));
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest. At density 1.5, 3dp gives 4.5 + 0.5 = 5
		// pixels.
		return (int) (dpValue * scale + 0.5f);
	}

	private ValueAnimator.AnimatorUpdateListener animatorListener = new ProgressAnimatorListener(this);
}
