/*
 * Hosts the plugin SDK. onCreate registers an InkeCallback under a fixed app id. It then starts
 * the SDK or pushes content, depending on the "type" extra, and passes the logged-in user's
 * profile or an empty UserInfo. InkeCallback writes the pay order and merchant fields on this
 * activity, and PayResultReceiver later reports a matching pay broadcast back to the SDK. The
 * activity finishes on its second resume, and on destroy it reopens MainActivity unless the
 * application is suspended.
 */
package cn.ralvitor.ecalendar.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import com.meelive.ingkee.sdk.plugin.IInkeCallback;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class InkeActivity extends Activity {
	private AccountPrefs userAccount;
	private int type;
	/**
	 * Set true in onCreate and false in onDestroy; being static, it is one flag shared by every
	 * instance.
	 */
	public static boolean running = false;
	private long startTime;
	/**
	 * The first onResume follows onCreate. Any later resume, such as coming back after another
	 * screen covered this one, finishes the activity.
	 */
	private boolean firstResume = true;
	private UserInfo userInfo;
	ShareDialog shareDialog;
	private final String appId = "1000090001";
	private final IInkeCallback inkeCallback;
	private String openContent;
	private LoadingView loadingView;
	private PayResultReceiver payReceiver;
	/**
	 * These three fields are written by InkeCallback.payTrigger. The empty defaults make
	 * PayResultReceiver ignore every pay broadcast until a payment has been started.
	 */
	String mchId = "";
	String payAppId = "";
	String payOrderId = "";
	private String roomId = "";

	{
		inkeCallback = new InkeCallback(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_third_sdk);
		// Registered before launchSdk so the SDK can reach inkeCallback for its login, pay and
		// share requests.
		InKeSdkPluginAPI.register(inkeCallback, appId);
		startTime = System.currentTimeMillis();
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		running = true;
		userAccount = AccountPrefs.getInstance(this);
		MobclickAgent.onPageStart(getComponentName().getClassName());
		MobclickAgent.onResume(this);
		// A type of 0, which is also the default when the extra is absent, starts the SDK; any
		// other value pushes openContent instead.
		type = getIntent().getIntExtra("type", 0);
		openContent = getIntent().getStringExtra("opencontent");
		roomId = getIntent().getStringExtra("roomId");
		launchSdk();
		payReceiver = new PayResultReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("zhwnl_pay_succ");
		intentFilter.addAction("zhwnl_pay_cancel");
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(payReceiver, intentFilter);
	}

	private void launchSdk() {
		if (type == 0) {
			startSdk();
		} else {
			pushContent();
		}
	}

	private void startSdk() {
		loadUserInfo();
		if (userInfo != null) {
			InKeSdkPluginAPI.start(this, userInfo, roomId);
		} else {
			InKeSdkPluginAPI.start(this, new UserInfo(), roomId);
		}
	}

	/**
	 * Fills userInfo only when logged in and never clears it, so startSdk and pushContent pass an
	 * empty UserInfo for guests.
	 */
	private void loadUserInfo() {
		if (AccountChecker.isLoggedIn(this)) {
			userInfo = new UserInfo(userAccount.getOpenId(), userAccount.getUserNick(), userAccount.getUserSex(),
					userAccount.getUserLogo());
		}
	}

	private void pushContent() {
		loadUserInfo();
		if (userInfo != null) {
			InKeSdkPluginAPI.push(this, userInfo, openContent);
		} else {
			InKeSdkPluginAPI.push(this, new UserInfo(), openContent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			firstResume = false;
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
		unregisterReceiver(payReceiver);
		// Returning to MainActivity is skipped while ApplicationManager reports the application as
		// suspended.
		if (!ApplicationManager.getInstance().isSuspended()) {
			startActivity(new Intent(InkeActivity.this, MainActivity.class));
		}
		MobclickAgent.onPageEnd(getComponentName().getClassName());
		MobclickAgent.onPause(this);
		overridePendingTransition(-1, -1);
	}

	/**
	 * Forwards a pay result to the SDK only when the broadcast's mch_id and appid equal the
	 * non-empty values stored by payTrigger. The succ action reports true, cancel reports false,
	 * and any other action does nothing.
	 */
	class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String mch_id = intent.getStringExtra("mch_id");
			String appid = intent.getStringExtra("appid");
			if (TextUtils.isEmpty(mchId) || TextUtils.isEmpty(payAppId))
				return;
			if (!TextUtils.equals(mchId, mch_id) || !TextUtils.equals(payAppId, appid))
				return;
			if (TextUtils.equals(action, "zhwnl_pay_succ")) {
				InKeSdkPluginAPI.dealPay(payOrderId, true);
			} else if (TextUtils.equals(action, "zhwnl_pay_cancel")) {
				InKeSdkPluginAPI.dealPay(payOrderId, false);
			}
		}
	}
}
