package cn.ralvitor.ecalendar.sync;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

/**
 * Lets the logged-in user set a password. The stored avatar and nickname are shown above the
 * field.
 */
public class SetPwdActivity extends EFragmentActivity implements View.OnClickListener {

    private EditText     pwdInput;
    private TextView showPasswordText;
    private boolean passwordVisible=true;
    AccountPrefs         userInfoStore;
    SyncSettings         settingsStore;
    LoadingView             progressView;
    Handler              handler      = new SetPwdHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_pwd);
        userInfoStore = AccountPrefs.getInstance(getApplicationContext());
        settingsStore = SyncSettings.getInstance(getApplicationContext());
        initViews();
    }

    /**
     * Binds the views and fills in the user's details. The keyboard opens on the password field
     * right away.
     */
    private void initViews() {
        setTheme((ViewGroup)findViewById(R.id.rl_root));
        pwdInput = (EditText) findViewById(R.id.et_pws);
        AppUtils.showSoftInput(pwdInput);
        Button okButton = (Button) findViewById(R.id.btn_ok);
        Button backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        ETNetworkImageView userImgView = (ETNetworkImageView) findViewById(R.id.iv_user);
        userImgView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        TextView userNameView = (TextView) findViewById(R.id.tv_nick);
        String nickname = userInfoStore.getNickName();
        String imgUrl = userInfoStore.getAvatarUrl();
        // Avatar order: the URL first, then a stored resource id unless it is -1, and otherwise
        // person_default.
        boolean needSet = true;
        if (!TextUtils.isEmpty(imgUrl)) {
            userImgView.loadImage(imgUrl,R.drawable.person_default);
            needSet = false;
        } else if (userInfoStore.getAvatarResId() != -1) {
            userImgView.setImageResource(userInfoStore.getAvatarResId());
            needSet = false;
        }
        if (needSet)
            userImgView.setImageResource(R.drawable.person_default);
        userNameView.setText(nickname);

        progressView = (LoadingView) findViewById(R.id.ll_progress);
        progressView.setOnClickListener(null);

        showPasswordText = (TextView) findViewById(R.id.text_show_psw);
        showPasswordText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.btn_back:
            close();
            break;
        case R.id.btn_ok:
            String passWord = pwdInput.getText().toString().trim();
            // Emptiness is checked before isValidPassword, so only a non-empty valid password
            // reaches changePassword.
            if (TextUtils.isEmpty(passWord)) {
                pwdInput.setError(Html.fromHtml("<font color=\"#000000\">" + this.getResources().getString(R.string.canNotNull) + "</font>"));
                pwdInput.requestFocus();
            } else if (!AppUtils.isValidPassword(passWord)) {
                pwdInput.setError(Html.fromHtml("<font color=\"#000000\">" + this.getResources().getString(R.string.wrongPwd) + "</font>"));
                pwdInput.requestFocus();
            }else
                changePassword(passWord);
            break;
            case R.id.text_show_psw:
                // While the flag is true, a tap reveals the text. The flag flips after every tap,
                // so the first tap always reveals.
                if(passwordVisible){
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
                    // Changing the input type moves the cursor, so it is placed back at the length
                    // of the trimmed text.
                    pwdInput.setSelection(pwdInput.getText().toString().trim().length());
                    showPasswordText.setTextColor(AppConstants.themeColorPrimary);
                    showPasswordText.setText(getResources().getString(R.string.hide_pwd));
                }else{
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
                    pwdInput.setSelection(pwdInput.getText().toString().trim().length());
                    showPasswordText.setTextColor(getResources().getColor(R.color.color_cccccc));
                    showPasswordText.setText(getResources().getString(R.string.show_pwd));
                }
                passwordVisible=!passwordVisible;
                break;
        }

    }

    /**
     * Input is already validated by onClick. The request runs on its own SetPwdThread.
     */
    public void changePassword(String password) {
        new SetPwdThread(this, password).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onClose() {
        super.onClose();
        if (pwdInput != null) {
            AppUtils.hideSoftInput(pwdInput);
        }
    }
}
