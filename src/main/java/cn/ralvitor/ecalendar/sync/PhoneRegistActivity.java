/*
 * Runs the phone-number sign-up screen: it reads an optional invite code from the launching
 * intent, listens for incoming SMS through a receiver that reports to smsHandler, and tries to
 * prefill the phone field from the device's own line number. The identify button cleans up and
 * checks the number, encrypts it through EcalendarLib and starts PhoneRegistCodeThread to request
 * a verification code. The next button checks the phone, password and code fields one at a time.
 * With no invite code it calls registerAccount at once; otherwise it first checks the invite code
 * through InviteManager, and the answer comes back through smsCallback. The SMS receiver
 * registered in onCreate is unregistered in onDestroy, and IdentifyCountDownTimer shows the resend
 * countdown on the identify button.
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
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.common.libs.EcalendarLib;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.remind.LoadCallback;
import cn.ralvitor.ecalendar.tools.invite.InviteManager;
import cn.ralvitor.ecalendar2.R;

/**
 * Handles the clicks of every button and link on the sign-up screen itself. Network work runs on
 * threads and callbacks that receive this activity.
 */
public class PhoneRegistActivity extends EFragmentActivity.EFragmentWrapper implements View.OnClickListener {
    EditText etPhone;
    EditText etIdentifyCode;
    EditText etInviteCode;
    Button identifyButton;
    private Button nextButton;
    Activity activity;
    LoadingView loadingView;
    private boolean jumpToLogin;
    /**
     * Starts empty, not null, so the TextUtils.isEmpty checks and putInviteCode work even when no
     * invite code was passed in.
     */
    private String inviteCode = "";
    EditText etPassword;
    private TextView showPswText;
    /**
     * Starts true to match the masked password field the layout is expected to show first; the
     * show/hide click flips it after each toggle.
     */
    private boolean pswHidden = true;

    /**
     * Writes the same "inviteCode" key that loadInviteCode reads back, so the code can travel
     * between this screen and RegistAndLoginActivity.
     */
    public static void putInviteCode(Intent intent, String value) {
        intent.putExtra("inviteCode", value);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * that happens before registration.
     */
    private SmsMessageBroadcastReceiver smsReceiver;

    public void loadInviteCode(Bundle bundle) {
        inviteCode = AppUtils.getBundleString(bundle, "inviteCode");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_regist_activity);
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                loadInviteCode(bundle);
            }
        }
        // Field initializers run before onCreate, so smsHandler already exists when it is handed
        // to the receiver here. The priority of 1000 asks for this receiver to be among the first
        // to see the SMS broadcast.
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(1000);
        smsReceiver = new SmsMessageBroadcastReceiver(smsHandler);
        registerReceiver(smsReceiver, intentFilter);

        // Must be set before initViews, which passes activity to AppUtils.dpToPx.
        activity = this;
        initViews();
        // Any exception from the telephony lookup (for example a SecurityException when permission
        // is missing) is ignored, and the phone field stays empty. A non-empty number is filled in
        // with the cursor placed at its end.
        try {
            final String phoneNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            if (!TextUtils.isEmpty(phoneNumber)) {
                etPhone.setText(phoneNumber);
                etPhone.setSelection(phoneNumber.length());
            }
        } catch (Exception e) {
        }
        // Decides whether the "old user login" link opens RegistAndLoginActivity before this
        // screen closes, or only closes it.
        jumpToLogin = getIntent().getBooleanExtra("ifJump2LoginActivity", false);
    }

    private void initViews() {
        setTheme((ViewGroup) findViewById(R.id.ll_root));
        etInviteCode = (EditText) findViewById(R.id.edt_invite_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etIdentifyCode = (EditText) findViewById(R.id.et_identify_code);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etIdentifyCode.setInputType(InputType.TYPE_CLASS_PHONE);
        AppUtils.showKeyboard(etPhone);
        identifyButton = (Button) findViewById(R.id.btn_identify);
        // Converts 2 dp to pixels for the identify button's rounded background; the radius goes to
        // the middle two of the four corner arguments.
        float dp2px = AppUtils.dpToPx(activity, 2);
        AppUtils.setRoundedBackground(identifyButton, 0, dp2px, dp2px, 0);
        nextButton = (Button) findViewById(R.id.btn_next);
        Button backButton = (Button) findViewById(R.id.btn_back);
        TextView oldUserLogin = (TextView) findViewById(R.id.text_old_user_login);
        oldUserLogin.setOnClickListener(this);
        backButton.setOnClickListener(this);
        identifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.ll_progress);
        // A null listener still marks the view clickable on Android, so the loading overlay
        // swallows taps meant for the form beneath it.
        loadingView.setOnClickListener(null);
        // When an invite code arrived with the intent it is filled in, and focus is moved to the
        // phone field so the user types the number next.
        if (!TextUtils.isEmpty(inviteCode)) {
            etInviteCode.setText(inviteCode);
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
        }
        etPassword = (EditText) findViewById(R.id.et_pws);
        showPswText = (TextView) findViewById(R.id.text_show_psw);
        showPswText.setOnClickListener(this);
    }

    Handler smsHandler = new PhoneRegistHandler(this);

    private void requestIdentifyCode(final String encryptPhoneNum, String type) {
        new PhoneRegistCodeThread(this, encryptPhoneNum, type).start();
    }

    final void registerAccount(String encryptPhoneNum, String identifyCode, String psw, String inviteCode) {
        new PhoneRegistThread(this, encryptPhoneNum, psw, inviteCode, identifyCode).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the screen and still passes the key to the superclass, whose return value is
        // used.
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
                // Strips every space and every "+86" from the input. For example, "+86 138 0013
                // 8000" becomes "13800138000" before the phone-number check.
                final String phoneNum = etPhone.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                if (AppUtils.isPhoneNumber(phoneNum)) {
                    // Disabled and relabelled before the request starts, so repeated taps cannot
                    // send more requests. IdentifyCountDownTimer.onFinish makes it clickable
                    // again.
                    identifyButton.setClickable(false);
                    identifyButton.setText(getString(R.string.identify_ing));
                    String encryptPhoneNum = EcalendarLib.getInstance().doTheEncrypt(this, phoneNum, 1);
                    requestIdentifyCode(encryptPhoneNum, "sms");
                } else {
                    etPhone.setError(AppUtils.getString(PhoneRegistActivity.this, R.string.errorPhoneNum));
                    etPhone.requestFocus();
                }
                break;
            case R.id.text_show_psw:
                if (pswHidden) {
                    // Switching the input type shows the text. The cursor is then put back at the
                    // end of the trimmed text, because resetting the type can move it.
                    etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
                    etPassword.setSelection(etPassword.getText().toString().trim().length());
                    showPswText.setTextColor(AppConstants.themeColorPrimary);
                    showPswText.setText(getResources().getString(R.string.hide_pwd));
                } else {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    etPassword.setSelection(etPassword.getText().toString().trim().length());
                    showPswText.setTextColor(getResources().getColor(R.color.color_cccccc));
                    showPswText.setText(getResources().getString(R.string.show_pwd));
                }
                pswHidden = !pswHidden;
                break;
            case R.id.btn_next:
                // Ignores taps while an invite-code check is still pending, so only one submission
                // is in flight.
                if (isRequestNetData)
                    return;
                // check form and submit

                final String encryptPhoneNum = etPhone.getText().toString().trim().replaceAll(" ", "").replaceAll("\\+86", "");
                final String encryptIdentifyCode = etIdentifyCode.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(encryptPhoneNum)) {
                    etPhone.setError(AppUtils.getString(PhoneRegistActivity.this, R.string.canNotNull));
                    etPhone.requestFocus();
                    break;
                }

                if (TextUtils.isEmpty(password)) {
                    etPassword.setError(AppUtils.getString(PhoneRegistActivity.this, R.string.not_null));
                    etPassword.requestFocus();
                    break;
                }

                if (TextUtils.isEmpty(encryptIdentifyCode)) {
                    etIdentifyCode.setError(AppUtils.getString(PhoneRegistActivity.this, R.string.canNotNull));
                    etIdentifyCode.requestFocus();
                    break;
                }
                if (AppUtils.isPhoneNumber(encryptPhoneNum)) {
                    if (!AppUtils.isPasswordValid(password)) {
                        // The password error text is wrapped in black HTML font markup before it
                        // is shown.
                        etPassword.setError(Html.fromHtml("<font color=\"#000000\">"
                                + getResources().getString(R.string.wrongPwd) + "</font>"));
                        etPassword.requestFocus();
                        break;
                    }
                    AppUtils.hideKeyboard(etIdentifyCode);
                    // This local variable hides the field of the same name: registration uses
                    // whatever is in the invite box now, not the code from the intent.
                    String inviteCode = etInviteCode.getText().toString().trim();
                    if (TextUtils.isEmpty(inviteCode)) {
                        registerAccount(encryptPhoneNum, encryptIdentifyCode, password, "");
                    } else {
                        isRequestNetData = true;
                        InviteManager.getInstance().checkInviteCode(smsCallback, inviteCode);
                    }
                } else {
                    etPhone.setError(AppUtils.getString(PhoneRegistActivity.this, R.string.errorPhoneNum));
                    etPhone.requestFocus();
                }
                break;
            case R.id.text_old_user_login:
                // Passes along the invite code from the intent, not the edited text box. The
                // screen closes whether or not the login screen was started.
                if (jumpToLogin) {
                    Intent intent = new Intent(this, RegistAndLoginActivity.class);
                    putInviteCode(intent, inviteCode);
                    startActivity(intent);
                }
                close();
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

    private LoadCallback smsCallback = new PhoneRegistCallback(this);

    @Override
    protected void onDestroy() {
        if (null != smsReceiver) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (etIdentifyCode != null) {
            AppUtils.hideKeyboard(etIdentifyCode);
        }
        if (etPhone != null) {
            AppUtils.hideKeyboard(etPhone);
        }
    }

    class IdentifyCountDownTimer extends CountDownTimer {
        public IdentifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the identify button becomes clickable again with a "send
            // again" label, and the next button is enabled again.
            identifyButton.setText(getString(R.string.identify_again));
            identifyButton.setClickable(true);
            identifyButton.setEnabled(true);
            nextButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifyButton.setClickable(false);
            identifyButton.setEnabled(false);
            // Shows the whole seconds left. For example, 59400 ms divides down to 59, followed by
            // the re_jihuoma string.
            identifyButton.setText(millisUntilFinished / 1000 + getString(R.string.re_jihuoma));
        }
    }
}
