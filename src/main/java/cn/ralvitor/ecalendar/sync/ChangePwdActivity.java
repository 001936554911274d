package cn.ralvitor.ecalendar.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Screen for changing the password of the signed-in account; the work runs on ChangePwdThread and
 * reports back through handler.
 */
public class ChangePwdActivity extends EFragmentActivity implements View.OnClickListener {
	private EditText	 oldPwdEdit;
	private EditText	 newPwdEdit;
	private EditText	 confirmPwdEdit;
	private AccountPrefs accountPrefs;
	SyncSettings loginInfo;
	LoadingView loadingView;
	/**
	 * Created with the field, so a ChangePwdHandler exists before any thread is started from
	 * onClick.
	 */
	Handler handler = new ChangePwdHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		accountPrefs = AccountPrefs.getInstance(getApplicationContext());
		loginInfo = SyncSettings.getInstance(getApplicationContext());
		initViews();
	}

	/**
	 * Binds the views, sets click listeners and fills in avatar and nickname. It must run after
	 * setContentView, since every findViewById here depends on that layout.
	 */
	private void initViews() {
		setTheme((ViewGroup) findViewById(R.id.rl_root));
		oldPwdEdit = (EditText) findViewById(R.id.et_pwd_old);
		AppUtils.showSoftInput(oldPwdEdit);
		newPwdEdit = (EditText) findViewById(R.id.et_pwd_0);
		confirmPwdEdit = (EditText) findViewById(R.id.et_pwd_1);
		Button ok = (Button) findViewById(R.id.btn_ok);
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		ETNetworkImageView user = (ETNetworkImageView) findViewById(R.id.iv_user);
		user.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
		TextView nick = (TextView) findViewById(R.id.tv_nick);
		String nickStr = accountPrefs.getUserNick();
		String logoUrl = accountPrefs.getUserLogo();
		// Avatar fallback order: remote logo when a URL is stored, then a stored resource id
		// unless it is -1, then the default drawable.
		if (!TextUtils.isEmpty(logoUrl)) {
			user.loadImage(logoUrl, R.drawable.person_default);
		} else {
			if (accountPrefs.getUserLogoResId() != -1) {
				user.setImageResource(accountPrefs.getUserLogoResId());
			} else {
				user.setImageResource(R.drawable.person_default);

			}
		}
		nick.setText(nickStr);
		TextView resetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		resetPwd.setOnClickListener(this);
		loadingView = (LoadingView) findViewById(R.id.ll_progress);
		// Passing null still makes the view clickable, so the loading overlay absorbs taps instead
		// of letting them reach the form underneath.
		loadingView.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd: {
			Intent intent = new Intent(ChangePwdActivity.this,
					GetBackPswWithEmailActivity.class);
			String username = loginInfo.getSynDeviceId();
			// These five device ids are blanked, so the reset screen opens with an empty field
			// instead of being prefilled with them.
			if (username.equals("1001")
					|| username.equals("1002")
					|| username.equals("1003")
					|| username.equals("1004")
					|| username.equals("1005")) {
				username = "";
			}
			// The key "uesrName" must match the one read in GetBackPswWithEmailActivity.onCreate.
			intent.putExtra("uesrName", username);
			startActivity(intent);
			break;
		}
		case R.id.btn_back: {
			close();
			break;
		}
		case R.id.btn_ok: {
			// Checks run in a fixed order and the first failure marks one field and stops: empty
			// fields, then new-password format, then confirmation format, then match, then old
			// differs from new. Only when all pass does a request start.
			String newPwd_old = oldPwdEdit.getText().toString().trim();
			String newPwd_0 = newPwdEdit.getText().toString().trim();
			String newPwd_1 = confirmPwdEdit.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd_old)) {
				oldPwdEdit.setError(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.canNotNull) + "</font>"));
				oldPwdEdit.requestFocus();
			} else if (TextUtils.isEmpty(newPwd_0)) {
				newPwdEdit.setError(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.canNotNull) + "</font>"));
				newPwdEdit.requestFocus();
			} else if(TextUtils.isEmpty(newPwd_1)){
				confirmPwdEdit.setError(Html.fromHtml("<font color=\"#000000\">"
						+ getResources().getString(R.string.canNotNull) + "</font>"));
				confirmPwdEdit.requestFocus();
			}  else if (!AppUtils
					.isValidPassword(newPwd_0)) {
				newPwdEdit
						.setError(Html
								.fromHtml("<font color=\"#000000\">"
										+ getResources().getString(
												R.string.wrongPwd) + "</font>"));
				newPwdEdit.requestFocus();
			} else if (!AppUtils
					.isValidPassword(newPwd_1)) {
				confirmPwdEdit
						.setError(Html
								.fromHtml("<font color=\"#000000\">"
										+ getResources().getString(
												R.string.wrongPwd) + "</font>"));
				confirmPwdEdit.requestFocus();
			} else if (!newPwd_0.equals(newPwd_1)) {
				confirmPwdEdit
						.setError(Html
								.fromHtml("<font color=\"#000000\">"
										+ getResources()
												.getString(
														R.string.settings_noteBook_pswNotEquals)
										+ "</font>"));
				confirmPwdEdit.requestFocus();
			} else if (newPwd_old.equals(newPwd_0)) {
				newPwdEdit
				.setError(Html
						.fromHtml("<font color=\"#000000\">"
								+ getResources()
										.getString(
												R.string.change_pwd_error)
								+ "</font>"));
				newPwdEdit.requestFocus();
			}else {
				startChangePassword(newPwd_old,newPwd_0);
			}
			break;
		}
		}
	}

	public void startChangePassword(String oldPws,String newPws) {
		new ChangePwdThread(ChangePwdActivity.this, oldPws, newPws).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onClose() {
		super.onClose();
		// The field is null if this runs before the views are bound.
		if (oldPwdEdit != null) {
			AppUtils.hideSoftInput(oldPwdEdit);
		}
	}
}
