package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

/**
 * Entry point for password recovery. A phone number or email is entered here and sent to the
 * server via GetBackPswEmailThread.
 */
public class GetBackPswWithEmailActivity extends EFragmentActivity.EFragmentWrapper implements
		View.OnClickListener {
	public static Activity activityInstance;
	EditText phoneEmailEdit;
	LoadingView loadingView;
	String pendingName = "";
	String pendingCode = "";
	int checkType = 0;// 0：未输入，1：手机号，2：邮箱
	Handler handler = new GetBackPswEmailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getback_psw_email);
		// Static reference to the most recently created instance.
		activityInstance = this;
		initViews();
		String name = getIntent().getStringExtra("uesrName");
		// Prefill only a non-empty name that looks like a phone number or an email address;
		// anything else leaves the field blank.
		if (!TextUtils.isEmpty(name)) {
			if( AppUtils.isPhoneNumber(name) || isEmailFormat(name)){
				phoneEmailEdit.setText(name);
				phoneEmailEdit.setSelection(name.length());	
			}
			
		}
	}

	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.linearLayout_root));
		phoneEmailEdit = (EditText) findViewById(R.id.editText_phone_email);
		AppUtils.showSoftInput(phoneEmailEdit);
		Button nextButton = (Button) findViewById(R.id.button1);
		Button backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		loadingView.setOnClickListener(null);
	}

	
	private boolean isEmailFormat(String email) {
		/**
		 * 匹配邮箱
		 */
		String emailRegex = "^[a-zA-Z0-9][a-zA-Z0-9._-]+@([a-zA-Z0-9-_]+\\.)+" +
				"(com|gov|net|com\\.cn|edu\\.cn)$";
		return email.matches(emailRegex);
	}

	/**
	 * Lowers every char by 17 and Base64-decodes the result, e.g. 'r' (114) becomes 'a' (97). The
	 * shifted text must be valid Base64, or Base64.decode throws IllegalArgumentException.
	 */
	public static String decodeShifted(String str) {
		char[] data = str.toCharArray();
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] -= 17;
		}
		String s = new String(data);
		return new String(Base64.decode(s, Base64.DEFAULT));
	}



	private void requestPasswordReset(String username, String email,
			String phone) {
		new GetBackPswEmailThread(this, username, email, phone).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.button1:
			String checkName = phoneEmailEdit.getText().toString().trim();
			if (TextUtils.isEmpty(checkName)) {
				checkType = 0;
				phoneEmailEdit
						.setError(Html.fromHtml("<font color=\"#000000\">"
								+ getResources().getString(R.string.canNotNull)
								+ "</font>"));
				phoneEmailEdit.requestFocus();
				return;
			} else {
				// Phone input is sent only as phone. Any other text is sent as both username and
				// email, without the isEmailFormat check.
				if (AppUtils.isPhoneNumber(checkName)) {
					checkType = 1;
					requestPasswordReset("", "", checkName);
				} else {
					checkType = 2;
					requestPasswordReset(checkName, checkName, "");
				}
			}
			break;
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (phoneEmailEdit != null) {
			AppUtils.hideSoftInput(phoneEmailEdit);
		}
	}
}
