/*
 * Presents an authorization prompt opened by a VIEW intent. The URI query supplies the partner's
 * display name and icon, and the login button starts either a signed login or a network task,
 * depending on the URI's prefix. The single EventData instance is the shared state: onCreate
 * stores the activity and full URL in it. The cancel and back paths attach an error URL as its
 * extra and post it on the default EventBus before closing. The handler is sent message 0 when a
 * sign request starts and message 3 when the screen closes.
 */
package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.event.EventData;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar2.R;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AuthLoginActivity extends EFragmentActivity implements OnClickListener {
	String schemes;
	private String appName;
	private String iconUrl;
	LoadingView loadingView;
	/**
	 * Holds the launching URL, so startLogin reads it from here rather than from the intent; it is
	 * also the object posted to EventBus on cancel.
	 */
	EventData uriHandler = new EventData();
	Handler handler = new AuthLoginHandler(this);
	LoginResult dataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authlogin_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_layout));
		TextView third_app_name = (TextView) findViewById(R.id.third_app_name);
		ETNetworkImageView third_icon = (ETNetworkImageView) findViewById(R.id.third_icon);
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				String url = uri.toString();
				uriHandler.setActivity(this);
				uriHandler.setUrl(url);
				// Keys are deduplicated in first-seen order, and getQueryParameter returns the
				// first value, so "name=A&name=B" yields appName "A".
				Set<String> names = parseQueryKeys(uri);
				for (String name : names) {
					String val = uri.getQueryParameter(name);
					if ("schemes".equals(name)) {
						schemes = val;
					} else if ("name".equals(name)) {
						appName = val;
					} else if ("icon".equals(name)) {
						iconUrl = val;
					}
					AppUtils.log("schemes params:" + name + "  value:" + val);
				}
				// An empty or missing name falls back to a fixed label instead of leaving the view
				// blank.
				third_app_name.setText(TextUtils.isEmpty(appName) ? "示例购物助手" : appName);
				third_icon.loadImage(iconUrl, R.drawable.migou_icon);
			}
		} else {
			// Execution continues after close(), so the button listeners below are still attached
			// for non-VIEW intents.
			close();
		}
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.loadingView1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so default handling does not also run after the
		// error event is posted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			uriHandler.setExtra("partnerapp://auth.partner.example/AuthError?code=0");
			de.greenrobot.event.EventBus.getDefault().post(uriHandler);
			close();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startLogin() {
		String url = uriHandler.getUrl();
		// Only these two URL prefixes start work; any other URL makes the login button do nothing.
		if (url.startsWith("zhwnl://login")) {
			AppUtils.log("zhwnl://login");
			loginWithSign();
		} else if (url.startsWith("zhwnl://credits_task")) {
			AppUtils.log("zhwnl://credits_task");
			// Connectivity is checked only on this path, before a thread is started.
			if (!AppUtils.isNetworkAvailable(this)) {
				AppUtils.showToast(this, R.string.checknet);
				return;
			}
			new AuthLoginThread(this).start();
		}
	}

	private void loginWithSign() {

		handler.sendEmptyMessage(0);
		SignManager.getInstance(getApplicationContext()).postSignRequest(new AuthLoginListener(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			startLogin();
			break;
		case R.id.btn_cancel:
			uriHandler.setExtra("partnerapp://auth.partner.example/AuthError?code=0");
			de.greenrobot.event.EventBus.getDefault().post(uriHandler);
			close();
			break;

		default:
			break;
		}

	}

	/** Collects the decoded query parameter names in the order they appear. */
	private static Set<String> parseQueryKeys(Uri mUri) {
		// Opaque URIs such as "mailto:x" have no query to split, so they are rejected rather than
		// returning an empty set.
		if (mUri.isOpaque()) {
			throw new UnsupportedOperationException("This isn't a hierarchical URI.");
		}

		String query = mUri.getEncodedQuery();
		if (query == null) {
			return Collections.emptySet();
		}

		Set<String> names = new LinkedHashSet<String>();
		int start = 0;
		do {
			int next = query.indexOf('&', start);
			// Trace for "a=1&b&c=3" at start 2: next is 3, so end is 3; the first '=' from start
			// is at 7, beyond end, so separator becomes 3 and the name is "b".
			int end = (next == -1) ? query.length() : next;

			int separator = query.indexOf('=', start);
			if (separator > end || separator == -1) {
				separator = end;
			}

			String name = query.substring(start, separator);
			names.add(Uri.decode(name));

			// Move start to the next parameter.
			start = end + 1;
		} while (start < query.length());

		// Callers get a read-only view, so the first-seen order cannot be altered.
		return Collections.unmodifiableSet(names);
	}

	final void hideLoading() {
		// Checks visibility first, so repeated calls do nothing once the view is hidden.
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
			loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onClose() {
		// Sent before super.onClose(), so the message is queued while the activity is still
		// closing.
		handler.sendEmptyMessage(3);
		super.onClose();
	}
}
