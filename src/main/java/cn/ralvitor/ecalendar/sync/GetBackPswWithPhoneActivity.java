package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Second recovery step. Requests and checks an SMS code for the phone number passed in.
 */
public class GetBackPswWithPhoneActivity extends EFragmentActivity.EFragmentWrapper implements

View.OnClickListener {
	public static Activity activityInstance;
	EditText identifyCodeEdit;
	Button identifyButton;
	PhoneResendTimer countDownTimer;
	LoadingView loadingView;
	String phone = "";
	Handler handler = new GetBackPswPhoneHandler(this);
	private SmsMessageBroadcastReceiver smsReceiver;
	private Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getback_psw_phone);
		// Priority 1000 puts this receiver ahead of lower-priority SMS receivers. onDestroy
		// unregisters it, matching this registration.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(1000);
		smsReceiver = new SmsMessageBroadcastReceiver(handler);
		this.registerReceiver(smsReceiver, filter);
		
		// Must be set before initViews, which reads activityInstance for dipToPx.
		activityInstance = this;
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras with "phone"; getExtras() returns null when there
		// are none.
		phone = bundle.getString("phone");
		initViews();

		// Counts down 60 s in 1 s ticks, locking the resend button from the moment the screen
		// opens.
		countDownTimer = new PhoneResendTimer(60000, 1000);
		countDownTimer.start();
	}

	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.linearLayout_root));
		identifyCodeEdit = (EditText) findViewById(R.id.et_identify_code);
		identifyButton = (Button) findViewById(R.id.btn_identify);
		 float radius = AppUtils.dipToPx(activityInstance,2f);
		AppUtils.setCornerRadii(identifyButton,0f, radius, radius, 0f);
		nextButton = (Button) findViewById(R.id.btn_next);
		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		identifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		loadingView.setOnClickListener(null);
	}

	private void sendIdentifyCode(String username, String email, String tel) {
		new GetBackPswPhoneCodeThread(this, username, email, tel).start();
	}

	private void verifyIdentifyCode(String name, String code, String user) {
		new GetBackPswPhoneVerifyThread(this, name, code, user).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.btn_identify:
			if (AppUtils.isPhoneNumber(phone)) {
				// Blocked until the send finishes, so repeated taps don't send several codes.
				identifyButton.setClickable(false);
				identifyButton.setText(getString(R.string.identify_ing));
				sendIdentifyCode("", "", phone);
			}
			break;
		case R.id.btn_next:
			String identifyCode = identifyCodeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(identifyCode)) {
				identifyCodeEdit.setError(AppUtils.errorText(this,R.string.canNotNull));
				identifyCodeEdit.requestFocus();
				return;
			} else {
				verifyIdentifyCode(phone, identifyCode, "");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate; a receiver left registered would leak
		// this activity.
		if(smsReceiver != null){
			  this.unregisterReceiver(smsReceiver);  
		  }   
		super.onDestroy();
	}
	class PhoneResendTimer extends CountDownTimer {

		public PhoneResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			identifyButton.setText(getString(R.string.identify_again));
			identifyButton.setClickable(true);
			identifyButton.setEnabled(true);
			nextButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			identifyButton.setClickable(false);
			identifyButton.setEnabled(false);
			// Whole seconds left plus the suffix, e.g. 45300 ms shows "45".
			identifyButton.setText(millisUntilFinished / 1000
					+ getString(R.string.re_jihuoma));
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (identifyCodeEdit != null) {
			AppUtils.hideSoftInput(identifyCodeEdit);
		}
	}
}
