package cn.ralvitor.ecalendar.sync;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Final recovery step. Takes the new password and resets it using the phone and code passed in.
 */
public class GetBackPswWithPhoneSecondActivity extends EFragmentActivity.EFragmentWrapper implements
		View.OnClickListener {
	private EditText passwordEdit;
	private Button registerButton;
	private Button backButton;
	LoadingView loadingView;
	private String phone = "";
	private String verifyCode = "";
	Handler handler = new GetBackPswSecondHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getback_psw_phone_second);
		Bundle bundle = getIntent().getExtras();
		// Extras must carry "phone" and "yanZhengMa"; both are sent unchanged to ResetPwdThread.
		phone = bundle.getString("phone");
		verifyCode = bundle.getString("yanZhengMa");
		initViews();
	}

	private void initViews() {
		setTheme((LinearLayout) findViewById(R.id.linearLayout_root));
		TextView phoneNumberText = (TextView) findViewById(R.id.text_tel_number);
		phoneNumberText.setText(phone);
		passwordEdit = (EditText) findViewById(R.id.et_pws);
		AppUtils.showSoftInput(passwordEdit);
		registerButton = (Button) findViewById(R.id.btn_phone_regist);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		loadingView.setOnClickListener(null);
	}

	 
	public void registerAccount(String phone, String code, String password) {
		
		new ResetPwdThread(this, phone, code, password).start();
	}

	@Override
	public void onClick(View v) {
		// Compares view references rather than ids, so it depends on the buttons bound in
		// initViews.
		if (v == backButton) {
			close();
		} else if (v == registerButton) {
			String password = passwordEdit.getText().toString().trim();
			// An empty password only sets the error; unlike the format error, it does not move
			// focus.
			if (TextUtils.isEmpty(password)) {
				passwordEdit.setError(AppUtils.errorText(this,R.string.not_null));
			} else if (!AppUtils.isValidPassword(password)) {
				passwordEdit.setError(Html
						.fromHtml("<font color=\"#000000\">"
								+ getResources().getString(R.string.wrongPwd)
								+ "</font>"));
				passwordEdit.requestFocus();
			} else {
				// The server receives the password only after doTheEncrypt, re-read and trimmed
				// from the field, so it is the same value that passed validation.
				registerAccount(phone, verifyCode,
						EcalendarLib.getInstance().doTheEncrypt(
								GetBackPswWithPhoneSecondActivity.this,
								passwordEdit.getText().toString().trim(), 1));
			}
		}

	}

	@Override
	protected void onClose() {
		super.onClose();
		if (passwordEdit != null) {
			AppUtils.hideSoftInput(passwordEdit);
		}
	}
}
