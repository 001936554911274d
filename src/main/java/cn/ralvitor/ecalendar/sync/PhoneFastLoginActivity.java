package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Login with a phone number and SMS code. On success it returns RESULT_OK to the caller.
 */
public class PhoneFastLoginActivity extends EFragmentActivity.EFragmentWrapper implements
		View.OnClickListener {
	Activity activity;
	EditText phoneEdit;
	EditText identifyCodeEdit;
	Button identifyButton;
	LoadingView loadingView;
	LoginResult loginRequest;
	private String mchId;
	private String appId;
	private SmsMessageBroadcastReceiver smsReceiver;

	Handler handler = new PhoneFastLoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Both extras may be absent; they are passed unchanged to onLoginSucceeded in finishLogin.
		mchId = getIntent().getStringExtra("mch_id");
		appId = getIntent().getStringExtra( "appid");
		setContentView(R.layout.activity_phone_fast_login);
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(1000);
		smsReceiver = new SmsMessageBroadcastReceiver(handler);
		this.registerReceiver(smsReceiver, filter);
		initViews();

		// Prefilling the number is best-effort: getLine1Number can throw without phone permission
		// or return null or empty, and any exception leaves the field empty.
		TelephonyManager tm;
		try {
			tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			String phone = tm.getLine1Number();
			if (!TextUtils.isEmpty(phone)) {
				phoneEdit.setText(phone);
				phoneEdit.setSelection(phone.length());
			}
		} catch (Exception e) {

		}

	}

	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.ll_root));
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify_code);
		// Both fields use the phone keypad, so the code field also takes digits.
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		identifyCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		AppUtils.showSoftInput(phoneEdit);
		identifyButton = (Button) findViewById(R.id.btn_identify);
		float radius = AppUtils.dipToPx(activity,2f);
		AppUtils.setCornerRadii(identifyButton,0f, radius, radius, 0f);
		identifyButton.setOnClickListener(this);
		Button fastLoginButton = (Button) findViewById(R.id.btn_fast_login);
		fastLoginButton.setOnClickListener(this);
		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		loadingView.setOnClickListener(null);
	}

	private void sendIdentifyCode(String phone, String type) {
		new FastLoginRequestThread(this, phone, type).start();
	}

	private void fastLogin(String phone, String identifyCode) {
		// Without a network a toast is shown and no thread is started.
		if (!AppUtils.isNetworkConnected(this)) {
			AppUtils.showToast(this, R.string.connectServerFailed);
		} else {
			new PhoneLoginThread(this, phone, identifyCode).start();
		}
	}

	/**
	 * setResult must come before close, so the caller receives RESULT_OK.
	 */
	final void finishLogin() {
		AccountUtils.onLoginSucceeded(activity, mchId, appId);
		setResult(RESULT_OK);
		close();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// close() runs and the event still goes to super, so the default back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.btn_identify:
			String phone = phoneEdit.getText().toString().trim();
			// Strips spaces and every "+86", e.g. "+86 123 4567 8901" becomes "12345678901",
			// before the phone check.
			phone = phone.replaceAll(" ", "").replaceAll("\\+86", "");
		    if (TextUtils.isEmpty(phone)) {
				phoneEdit.setError(AppUtils.errorText(this,R.string.canNotNull));
				phoneEdit.requestFocus();
			} else if (AppUtils.isPhoneNumber(phone)) {
				identifyButton.setClickable(false);
				identifyButton.setText(getString(R.string.identify_ing));
				// The code request sends the phone encrypted with type "sms"; fastLogin later
				// sends the plain digits.
				sendIdentifyCode(EcalendarLib.getInstance().doTheEncrypt(
						PhoneFastLoginActivity.this, phone, 1), "sms");
			} else {
				phoneEdit.setError(AppUtils.errorText(this,R.string.errorPhoneNum));
				phoneEdit.requestFocus();
			}
			break;
		case R.id.btn_fast_login:
			// Ignored while isRequestNetData is set, so a second tap can't start another login
			// request.
			if(!isRequestNetData){
				String phoneNum = phoneEdit.getText().toString().trim();
				phoneNum = phoneNum.replaceAll(" ", "").replaceAll("\\+86", "");
				
				String identifyCode = identifyCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNum)) {
					phoneEdit.setError(AppUtils.errorText(this,R.string.canNotNull));
					phoneEdit.requestFocus();
				} else if (TextUtils.isEmpty(identifyCode)) {
					identifyCodeEdit.setError(AppUtils.errorText(this,R.string.canNotNull));
					identifyCodeEdit.requestFocus();
				} else if (AppUtils.isPhoneNumber(phoneNum)) {
					fastLogin(phoneNum, identifyCode);
				} else {
					phoneEdit.setError(AppUtils.errorText(this,R.string.errorPhoneNum));
					phoneEdit.requestFocus();
				}
			}
			
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; here this happens after
		// super.onDestroy().
		if(smsReceiver != null){
			  this.unregisterReceiver(smsReceiver);  
		  }
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (identifyCodeEdit != null) {
			AppUtils.hideSoftInput(identifyCodeEdit);
		}
		
		if (phoneEdit != null) {
			AppUtils.hideSoftInput(phoneEdit);
		}
	}

	/**
	 * Resend countdown; unlike PhoneResendTimer, onFinish re-enables only the code button.
	 */
	class FastLoginResendTimer extends CountDownTimer {

		public FastLoginResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			identifyButton.setText(getString(R.string.identify_again));
			identifyButton.setClickable(true);
			identifyButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			identifyButton.setClickable(false);
			identifyButton.setEnabled(false);
			identifyButton.setText(millisUntilFinished / 1000
					+ getString(R.string.re_jihuoma));
		}
	}
}
