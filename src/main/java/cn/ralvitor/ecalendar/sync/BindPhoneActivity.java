/*
 * Binds or replaces the account's phone number. The user enters a number, requests an SMS code,
 * then submits the code, optionally after an invite code is checked. The "fromBind" and
 * "fromChange" extras choose the title, hint and actionType, and the session type in SyncSettings
 * chooses the label beside the nickname. Network work runs on SendCodeThread, VerifyCodeThread or
 * BindPhoneThread, each given this activity. An SMS receiver registered in onCreate and removed in
 * onDestroy reports to the same handler. The static activeInstance lets BindingPhoneJumpActivity
 * finish this screen from outside.
 */
package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.invite.InviteManager;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/** 绑定到手机 */
public class BindPhoneActivity extends EFragmentActivity implements OnClickListener {
	EditText phoneEdit;
	EditText identifyCodeEdit;
	EditText inviteCodeEdit;

	Button identifyButton;
	IdentifyCountDown countDownTimer;
	/**
	 * Plain normalized number last accepted by the identify or next button; saveBoundPhone
	 * persists this value.
	 */
	String phone = "";
	private Button nextButton;
	boolean isFromBind = false;
	boolean isFromChange = false;
	boolean skipIdentify = false;
	/**
	 * Becomes "replace" in the change flow and stays "bind" otherwise, including when both flags
	 * are set, because the bind branch runs last.
	 */
	String actionType = "bind";

	private String inviteCode = "";

	private AccountPrefs userPrefs;
	SyncSettings profileStore;
	LoadingView loadingView;

	Handler handler = new BindPhoneHandler(this);

	private SmsMessageBroadcastReceiver smsReceiver;
	public static Activity activeInstance;

	public static void putInviteCode(Intent intent, String inviteCode) {
		intent.putExtra("inviteCode", inviteCode);
	}

	public void readInviteCode(Bundle bundle) {
		inviteCode = AppUtils.getBundleString(bundle, "inviteCode");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_account_phone);

		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority 1000 places this receiver near the top of the ordered SMS broadcast, so it sees
		// messages before lower-priority receivers.
		filter.setPriority(1000);
		smsReceiver = new SmsMessageBroadcastReceiver(handler);
		registerReceiver(smsReceiver, filter);
		userPrefs = AccountPrefs.getInstance(getApplicationContext());
		profileStore = SyncSettings.getInstance(getApplicationContext());
		// Must be set before initViews(), which passes activeInstance to dipToPx; if it were set
		// later, that call would get a previous instance or null.
		activeInstance = this;

		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle bundle = intent.getExtras();
			if (null != bundle) {
				readInviteCode(bundle);
			}
		}

		isFromBind = getIntent().getBooleanExtra("fromBind", false);
		isFromChange = getIntent().getBooleanExtra("fromChange", false);

		initViews();

		// getLine1Number can throw SecurityException without phone-state permission and may return
		// null or empty, so prefilling is best effort and failures are ignored.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String mobile = tm.getLine1Number();
			if (!TextUtils.isEmpty(mobile)) {
				phoneEdit.setText(mobile);
				phoneEdit.setSelection(mobile.length());
			}
		} catch (Exception e) {
		}
	}

	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.linearLayout_root));
		inviteCodeEdit = (EditText) findViewById(R.id.edt_invite_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify_code);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		identifyCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		AppUtils.setupEditText(phoneEdit);
		nextButton = (Button) this.findViewById(R.id.btn_next);
		Button backButton = (Button) this.findViewById(R.id.btn_back);
		identifyButton = (Button) this.findViewById(R.id.btn_identify);
		float roundPx = AppUtils.dipToPx(activeInstance, 2.0F);
		// Only two corners get the 2dp radius, converted to pixels by dipToPx; the other two stay
		// square.
		AppUtils.setCornerRadius(identifyButton, 0.0F, roundPx, roundPx, 0.0F);

		TextView skipButton = (TextView) this.findViewById(R.id.tv_skip1);
		ETNetworkImageView styleImage = (ETNetworkImageView) this.findViewById(R.id.iv_user_style);
		TextView nickName = (TextView) this.findViewById(R.id.text_nickName);
		TextView nickType = (TextView) this.findViewById(R.id.text_nickType);
		LinearLayout changeLL = (LinearLayout) this.findViewById(R.id.ll_change_hind);
		LinearLayout titleLL = (LinearLayout) this.findViewById(R.id.ll_title);
		LinearLayout jumpLL = (LinearLayout) this.findViewById(R.id.ll_jump);
		TextView funcText = (TextView) this.findViewById(R.id.text_title);
		LinearLayout inviteCodeLayout = (LinearLayout) this.findViewById(R.id.ll_invite_code);

		// If both flags are set, this block runs and then the bind block overrides title, hint and
		// actionType, while skipIdentify stays true and the invite field stays hidden.
		if (isFromChange) {
			styleImage.setVisibility(View.GONE);
			changeLL.setVisibility(View.VISIBLE);
			titleLL.setVisibility(View.GONE);
			jumpLL.setVisibility(View.GONE);
			funcText.setText(getString(R.string.change_phone_number));
			phoneEdit.setHint(R.string.enter_new_phone_num);
			actionType = "replace";
			skipIdentify = true;
			inviteCodeLayout.setVisibility(View.GONE);
		}
		if (isFromBind) {
			styleImage.setVisibility(View.GONE);
			changeLL.setVisibility(View.VISIBLE);
			titleLL.setVisibility(View.GONE);
			jumpLL.setVisibility(View.GONE);
			funcText.setText(getString(R.string.bind_phone));
			phoneEdit.setHint(R.string.enter_phone_num);
			actionType = "bind";
		}
		styleImage.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		skipButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		identifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		String nick_name = userPrefs.getUserNick();
		String logo = userPrefs.getUserLogo();
		String type = profileStore.getSynSession();
		if (!TextUtils.isEmpty(nick_name)) {
			nickName.setText(nick_name);
		}
		if (!TextUtils.isEmpty(logo)) {
			styleImage.loadImage(logo, R.drawable.person_default);
		} else {
			// -1 means no stored resource id, so the default avatar is used.
			if (userPrefs.getUserLogoResId() != -1) {
				styleImage.setImageResource(userPrefs.getUserLogoResId());
			} else {
				styleImage.setImageResource(R.drawable.person_default);
			}

		}
		if (!TextUtils.isEmpty(type)) {
			// Values "1" to "5" pick a provider label. "0" in the bind flow only sets
			// skipIdentify, and any other value leaves the label as laid out.
			if ("1".equals(type)) {
				nickType.setText(getString(R.string.account_sina));
			} else if ("2".equals(type)) {
				nickType.setText(getString(R.string.account_qq));
			} else if ("3".equals(type)) {
				nickType.setText(getString(R.string.account_renren));
			} else if ("4".equals(type)) {
				nickType.setText(getString(R.string.account_baidu));
			} else if ("5".equals(type)) {
				nickType.setText(getString(R.string.account_weixin));
			} else if ("0".equals(type) && isFromBind) {
				skipIdentify = true;
			}
		}

		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		// setOnClickListener makes a view clickable even with a null listener, so the loading
		// overlay swallows taps meant for the views beneath it.
		loadingView.setOnClickListener(null);
		// When an invite code arrived with the intent, that field is already filled, so focus
		// moves to the phone field.
		if (!TextUtils.isEmpty(inviteCode)) {
			inviteCodeEdit.setText(inviteCode);
			phoneEdit.setFocusable(true);
			phoneEdit.setFocusableInTouchMode(true);
			phoneEdit.requestFocus();
		}
	}

	private void requestIdentify(String phone, String type) {
		new SendCodeThread(this, phone, type).start();
	}

	public void bindPhone(String phone, String pwd, String code, String type) {
		new BindPhoneThread(this, phone, pwd, code, type).start();
	}

	final void bindWithCode(String phone, String code) {
		new VerifyCodeThread(this, phone, code).start();
	}

	final void saveBoundPhone() {
		userPrefs.setUserPhone(phone);
		userPrefs.setMobilePhoneVerified(1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike AuthLoginActivity, the key is not consumed: close() runs and then default
			// back handling also runs.
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.tv_skip1:
			startActivity(new Intent(BindPhoneActivity.this, BindingPhoneJumpActivity.class));
			break;
		case R.id.btn_identify:
			// Trims, drops spaces and removes "+86", so "+86 123 4567" becomes "1234567" before
			// validation.
			String phoneNum = phoneEdit.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
			if (AppUtils.isPhoneNumber(phoneNum)) {
				phone = phoneNum;
				// Disabled and relabeled before the request, so repeated taps cannot send a second
				// code request.
				identifyButton.setClickable(false);
				identifyButton.setText(getString(R.string.identify_ing));
				// Only the copy sent in the request is encrypted; the phone field keeps the plain
				// number.
				phoneNum = EcalendarLib.getInstance().doTheEncrypt(this, phoneNum, 1);
				requestIdentify(phoneNum, "sms");
			} else {
				phoneEdit.setError(AppUtils.getErrorText(this, R.string.errorPhoneNum));
				phoneEdit.requestFocus();
			}
			break;
		case R.id.btn_next:
			// Blocks repeat submissions while the invite check is outstanding; the flag is set
			// true just before that check.
			if (isRequestNetData)
				return;
			String phoneNum2 = phoneEdit.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
			String identifyCode = identifyCodeEdit.getText().toString().trim();
			// Checks run in order (empty phone, empty code, then phone format), so only the first
			// failing field shows an error.
			if (TextUtils.isEmpty(phoneNum2)) {
				phoneEdit.setError(AppUtils.getErrorText(this, R.string.canNotNull));
				phoneEdit.requestFocus();
			} else if (TextUtils.isEmpty(identifyCode)) {
				identifyCodeEdit.setError(AppUtils.getErrorText(this, R.string.canNotNull));
				identifyCodeEdit.requestFocus();
			} else if (AppUtils.isPhoneNumber(phoneNum2)) {
				String mInviteCode = inviteCodeEdit.getText().toString().trim();
				// Without an invite code, the SMS code is verified at once. With one,
				// BindPhoneCallback receives the invite check result, and phone is not updated on
				// this path.
				if (TextUtils.isEmpty(mInviteCode)) {
					phone = phoneNum2;
					bindWithCode(phone, identifyCode);
				} else {
					isRequestNetData = true;
					InviteManager.getInstance().checkInviteCode(inviteListener, mInviteCode);
				}
			} else {
				phoneEdit.setError(AppUtils.getErrorText(this, R.string.errorPhoneNum));
				phoneEdit.requestFocus();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers destruction before registration; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Drives the resend label: each tick disables the identify button, and finishing restores it
	 * and makes the next button clickable.
	 */
	class IdentifyCountDown extends CountDownTimer {

		public IdentifyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			identifyButton.setText(getString(R.string.identify_again));
			identifyButton.setClickable(true);
			identifyButton.setEnabled(true);
			nextButton.setClickable(true);
		}

		public void onTick(long millisUntilFinished) {
			identifyButton.setClickable(false);
			identifyButton.setEnabled(false);
			// Shows whole seconds: 59500 ms left displays 59 followed by the suffix string.
			identifyButton.setText(millisUntilFinished / 1000 + getString(R.string.re_jihuoma));
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		// Null checks allow closing before initViews has looked up these fields.
		if (null != identifyCodeEdit)
			AppUtils.hideSoftInput(identifyCodeEdit);
		if (null != phoneEdit)
			AppUtils.hideSoftInput(phoneEdit);
	}

	/**
	 * Initialized with the instance, so it exists before any click can start the invite check.
	 */
	private LoadCallback inviteListener = new BindPhoneCallback(this);
}
