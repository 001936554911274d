/*
 * Final step of phone binding: takes the number and code passed as "phone" and "yanzhengma"
 * extras, asks for a password, encrypts it and starts BindPhoneSecondThread with the action type.
 * The "fromChange" and "fromBind" extras pick title, hint, button text and actionType as in
 * BindPhoneActivity. The static activeInstance lets BindingPhoneJumpActivity finish this screen.
 * On close, an invite success dialog is shown when inviteSource has been filled in.
 */
package cn.ralvitor.ecalendar.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.invite.InviteSuccessDialog;
import cn.ralvitor.ecalendar2.R;

public class BindingPhoneSecondActivity extends EFragmentActivity implements OnClickListener {

	private TextView jumpView;
	private String phone = "";
	private String yanzhengma;
	private Button bindButton;
	private Button backButton;
	private EditText passwordEdit;

	/** title变量 */
	boolean isFromChange = false;
	boolean isFromBind = false;
	private String actionType = "bind";

	public String inviteCode = "";
	public int inviteType = 0;
	/**
	 * These are public, so other classes can set them; onClose shows the dialog only when
	 * inviteSource is non-empty, passing inviteType along.
	 */
	public String inviteSource = "";
	private AccountPrefs userPrefs;
	SyncSettings profileStore;
	LoadingView loadingView;

	public static Activity activeInstance;

	public static void putInviteCode(Intent intent, String inviteCode) {
		intent.putExtra("inviteCode", inviteCode);
	}

	public void readInviteCode(Bundle bundle) {
		inviteCode = AppUtils.getBundleString(bundle, "inviteCode");
	}

	Handler handler = new BindPhoneSecondHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_second);

		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle bundle = intent.getExtras();
			if (null != bundle) {
				readInviteCode(bundle);
			}
		}

		// Precondition: the intent must carry extras, since getExtras() is dereferenced directly
		// here, unlike the guarded invite-code read above.
		phone = getIntent().getExtras().getString("phone");
		yanzhengma = getIntent().getExtras().getString("yanzhengma");
		// Published so BindingPhoneJumpActivity can finish this screen when the user abandons
		// binding.
		activeInstance = this;
		profileStore = SyncSettings.getInstance(getApplicationContext());
		userPrefs = AccountPrefs.getInstance(getApplicationContext());
		isFromChange = getIntent().getExtras().getBoolean("fromChange", false);
		isFromBind = getIntent().getExtras().getBoolean("fromBind", false);

		initViews();
	}

	private void initViews() {
		setTheme((RelativeLayout) findViewById(R.id.rl_root));
		TextView phoneView = (TextView) this.findViewById(R.id.text_tel_number);
		phoneView.setText(phone);
		passwordEdit = (EditText) this.findViewById(R.id.et_pws);
		AppUtils.setupEditText(passwordEdit);
		bindButton = (Button) this.findViewById(R.id.btn_phone_bind);
		backButton = (Button) this.findViewById(R.id.btn_back);
		jumpView = (TextView) this.findViewById(R.id.tv_jump);

		LinearLayout skiplayout = (LinearLayout) this.findViewById(R.id.ll_jump);
		TextView funcText = (TextView) this.findViewById(R.id.text_title);
		TextView hintText = (TextView) this.findViewById(R.id.text_hint);

		// The bind block runs second, so when both flags are set its title, hint, button label and
		// "bind" actionType win.
		if (isFromChange) {
			skiplayout.setVisibility(View.GONE);
			funcText.setText(getString(R.string.change_phone_number));
			hintText.setText(getString(R.string.change_hint));
			bindButton.setText(getString(R.string.btn_ok));
			actionType = "replace";
		}
		if (isFromBind) {
			skiplayout.setVisibility(View.GONE);
			funcText.setText(getString(R.string.bind_phone));
			hintText.setText(getString(R.string.binding_hint));
			bindButton.setText(getString(R.string.bind));
			actionType = "bind";
		}
		jumpView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		// setOnClickListener makes the overlay clickable even with null, so it swallows taps while
		// shown.
		loadingView.setOnClickListener(null);
	}

	public void bindPhone(String phone, String pwd, String code, String type) {
		new BindPhoneSecondThread(this, phone, pwd, code, type).start();
	}

	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == bindButton) {
			String pwdString = passwordEdit.getText().toString().trim();
			// Validation order: an empty password shows not_null, then a failure of
			// AppUtils.isValidPassword shows wrongPwd rendered in black through HTML.
			if (TextUtils.isEmpty(pwdString)) {
				passwordEdit.setError(AppUtils.getErrorText(this, R.string.not_null));
				passwordEdit.requestFocus();
			} else if (!AppUtils.isValidPassword(pwdString)) {
				passwordEdit.setError(Html.fromHtml("<font color=\"#000000\">" + getResources().getString(R.string.wrongPwd) + "</font>"));
				passwordEdit.requestFocus();
			} else {
				String pwd = passwordEdit.getText().toString().trim();
				// Uses mode 1 of doTheEncrypt, as BindPhoneActivity does for the phone number;
				// only the password is encrypted, while the phone and code go out as received.
				pwd = EcalendarLib.getInstance().doTheEncrypt(this, pwd, 1);
				bindPhone(phone, pwd, yanzhengma, actionType);
			}
		} else if (v == jumpView) {
			startActivity(new Intent(BindingPhoneSecondActivity.this, BindingPhoneJumpActivity.class));

		}

	}

	final void saveBoundPhone() {
		// Persists the phone taken from the extras and marks verification with 1.
		userPrefs.setUserPhone(phone);
		userPrefs.setMobilePhoneVerified(1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The event is not consumed, so close() runs and default back handling follows.
			close();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClose() {
		super.onClose();
		if (null != passwordEdit)
			AppUtils.hideSoftInput(passwordEdit);

		// Runs after super.onClose() and input hiding, and is skipped while inviteSource keeps its
		// empty default.
		if (!TextUtils.isEmpty(inviteSource)) {
			InviteSuccessDialog.showInviteSuccess(inviteSource, inviteType);
		}
	}
}
