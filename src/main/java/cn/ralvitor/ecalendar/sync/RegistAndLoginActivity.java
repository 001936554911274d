package cn.ralvitor.ecalendar.sync;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.EmailAutoCompleteTextView;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.plugin.InkeActivity;
import cn.ralvitor.ecalendar.settings.UserInfoCenterActivity;
import cn.ralvitor.ecalendar.sync.counter.RegistSuccessEvent;
import cn.ralvitor.ecalendar.sync.counter.SyncEvent;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.sync.account.AccountUtils;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar2.R;

import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Login screen for account and password, phone, and third-party logins. Every exit goes through
 * close(). A successful login sets RESULT_OK first.
 */
public class RegistAndLoginActivity extends EFragmentActivity.EFragmentWrapper implements View.OnClickListener {

    private LinearLayout  tencentLoginLayout, sinaLoginLayout, renrenLoginLayout, baiduLoginLayout, weixinLoginLayout;
    private Button        backButton, loginButton;
    ImageView             clearNameView;
    TextView              reloginText    = null;
    private TextView      phoneLoginText;
    private TextView      finishRegisterText, forgetPasswordText;

    LoadingView           progressView;
    EmailAutoCompleteTextView             accountInput;
    EditText              passwordInput;

    private SyncSettings settingsStore;

    ThirdPartyTokenManager oauthTokenStore = null;

    private boolean       fromSyncService    = false;
    private boolean       fromSignNotice     = false;
    private int           syncAccountCount   = 0;
    LoginResult           accountPanelHelper;
    private String        mchId, appId;
    String                inviteCode=""; // 邀请码
    private int directType=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registe_and_login_activity);

        // Undone by EventBus.getDefault().unregister(this) in onDestroy, so keep the two calls paired. It runs before
        // initViews, which can already start a WeChat or Tencent login through direct_type.
        EventBus.getDefault().register(this);
        initData();
        initViews();

    }

    private void initData() {
        settingsStore = SyncSettings.getInstance(getApplicationContext());
        oauthTokenStore = new ThirdPartyTokenManager(this);
        fromSyncService = getIntent().getBooleanExtra("fromSynservice", false);
        // This is null when the extra is absent, which replaces the "" default. The code that
        // reads it checks with TextUtils.isEmpty.
        inviteCode=getIntent().getStringExtra("inviteCode");
        fromSignNotice = getIntent().getBooleanExtra("isFromSignNotice", false);
        mchId = getIntent().getStringExtra("mch_id");
        appId = getIntent().getStringExtra("appid");
        directType=getIntent().getIntExtra("direct_type",-1);
        CalendarDbManager calendarDbManager = CalendarDbManager.getInstance(this);
        // Marking happens before the count, so the count shown in initViews includes this entry.
        if (fromSignNotice)
            calendarDbManager.markUnsynced("-1000");
        syncAccountCount = calendarDbManager.getUnsyncedCount();
    }



    private void initViews() {
        setTheme((ViewGroup)findViewById(R.id.rl_root));
        progressView =(LoadingView) findViewById(R.id.ll_progress);
        // Setting even a null click listener makes the view clickable. The loading overlay then
        // takes taps meant for the form underneath.
        progressView.setOnClickListener(null);

        reloginText = (TextView) findViewById(R.id.tv_relogin);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        accountInput = (EmailAutoCompleteTextView) findViewById(R.id.autocompletetv_account);
        loginButton = (Button) findViewById(R.id.btn_login);
        backButton = (Button) findViewById(R.id.btn_back);
        weixinLoginLayout = (LinearLayout) findViewById(R.id.login_weixin);
        weixinLoginLayout.setOnClickListener(this);
        tencentLoginLayout = (LinearLayout) findViewById(R.id.login_tecent);
        sinaLoginLayout = (LinearLayout) findViewById(R.id.login_sina);
        renrenLoginLayout = (LinearLayout) findViewById(R.id.login_renren);
        baiduLoginLayout = (LinearLayout) findViewById(R.id.login_baidu);
        finishRegisterText = (TextView) findViewById(R.id.text_finishRegister);
        forgetPasswordText = (TextView) findViewById(R.id.text_forget_password);
        finishRegisterText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        tencentLoginLayout.setOnClickListener(this);
        sinaLoginLayout.setOnClickListener(this);
        renrenLoginLayout.setOnClickListener(this);
        baiduLoginLayout.setOnClickListener(this);

        clearNameView = (ImageView) findViewById(R.id.iv_clear_name);

        accountInput.addTextChangedListener(textWatcher);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearNameView.setOnClickListener(this);

        if (!fromSyncService) {

            String accountName = settingsStore.getSavedAccount();
            // Per showLastLoginType, 1001 to 1005 are the codes for Sina, Tencent, Renren, Baidu
            // and WeChat logins. They are not names a user typed, so the field stays empty and
            // shows the hint.
            if (accountName.equals("1001") || accountName.equals("1002") || accountName.equals("1003") || accountName.equals("1004")
                    || accountName.equals("1005")){
                accountName = "";
            }
            if (!TextUtils.isEmpty(accountName)) {
                accountInput.setText(accountName);
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();
            }
            else{
                accountInput.setHint(R.string.login_activity_9);
            }
        } else {
            showLastLoginType();
        }
        // init must come before resume. onPause undoes the resume through pauseAccountInput.
        accountInput.init();
        resumeAccountInput();
        if (TextUtils.isEmpty(accountInput.getText().toString())) {
            clearNameView.setVisibility(View.GONE);
        }
        TextView login2synTextView = (TextView) findViewById(R.id.tv_login_2syn);
        if (syncAccountCount <= 0)
            login2synTextView.setVisibility(View.GONE);
        else{
            login2synTextView.setVisibility(View.VISIBLE);
            login2synTextView.setText(getString(R.string.login_to_syn,syncAccountCount));
        }
        phoneLoginText = (TextView) findViewById(R.id.text_login_pone);
        phoneLoginText.setTextColor(AppConstants.themeColorPrimary);
        phoneLoginText.setOnClickListener(this);
        // This runs last, after every view and listener exists. direct_type 0 opens WeChat login,
        // 1 opens Tencent login, and any other value opens nothing.
        if(directType==0)onClick(weixinLoginLayout);
        else if(directType==1) onClick(tencentLoginLayout);
    }

    /**
     * The app id is chosen by platform id, and a platform id outside 0 to 3 keeps the first id.
     * createWXAPI and registerApp must get the same id.
     */
    public void loginWithWeixin() {
        String wxAppId = "YOUR_WX_APP_ID_0";
        int platformId = AppUtils.getPlatformId(this);
        if (platformId == 0)
            wxAppId = "YOUR_WX_APP_ID_0";
        else if (platformId == 1)
            wxAppId = "YOUR_WX_APP_ID_1";
        else if (platformId == 2)
            wxAppId = "YOUR_WX_APP_ID_2";
        else if (platformId == 3)
            wxAppId = "YOUR_WX_APP_ID_3";

        IWXAPI api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        if (api.isWXAppInstalled() == true) {
            // Set only when the request is actually sent. onEvent(SyncEvent) continues with the
            // WeChat token only while pageState is 2.
            ApplicationManager.pageState = 2;
            api.registerApp(wxAppId);
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "qweqweqwe";
            api.sendReq(req);

        } else {
            AppUtils.showToast(this, R.string.WXNotInstalled);
        }
    }

    /**
     * Builds the re-login prompt when opened from the sync service. Example: "Nick,
     * <oauth_expired>\n<last_login_type><Sina label>  (weiboName)". An empty last-login id leaves
     * both the type and the bracketed name empty.
     */
    private void showLastLoginType() {
        handler.sendEmptyMessage(1006);
        StringBuffer sb = new StringBuffer();
        String lastLoginUid = settingsStore.getLastLoginAccount();
        String lastLogintype = lastLoginUid;
        String lastLoginUserName = "";
        ThirdPartyTokenManager ouathManager=new ThirdPartyTokenManager(getApplicationContext());
        String userName = AccountPrefs.getInstance(getApplicationContext()).getNickName();
        boolean isChanged = false;
        if (!TextUtils.isEmpty(lastLoginUid)) {
            if (lastLoginUid.equals("1001")) {
                lastLogintype = getString(R.string.login_activity_3);
                lastLoginUserName = ouathManager.getUserName(ThirdPartyTokenManager.SINA_TOKEN);
            } else if (lastLoginUid.equals("1002")) {
                lastLogintype = getString(R.string.login_activity_2);
                lastLoginUserName = ouathManager.getUserName(ThirdPartyTokenManager.QQ_TOKEN);
            } else if (lastLoginUid.equals("1003")) {
                lastLogintype = getString(R.string.login_activity_1);
                lastLoginUserName = ouathManager.getUserName(ThirdPartyTokenManager.RENREN_TOKEN);
            } else if (lastLoginUid.equals("1004")) {
                lastLogintype = getString(R.string.login_activity_0);
                lastLoginUserName = ouathManager.getUserName(ThirdPartyTokenManager.BAIDU_TOKEN);
            }
            else if (lastLoginUid.equals("1005")) {
                lastLogintype = getString(R.string.login_activity_14);
                lastLoginUserName = ouathManager.getUserName(ThirdPartyTokenManager.WX_TOKEN);
            }
            else {
                lastLogintype = getString(R.string.login_activity_11);
                isChanged = true;
                accountInput.setText(settingsStore.getLastLoginAccount());
                lastLoginUserName = userName;
            }
        }
        String psw = isChanged ? getString(R.string.psw_change) : getString(R.string.oauth_expired);
        sb.append(userName).append(",  ").append(psw).append("\n").append(getString(R.string.last_login_type)).append(lastLogintype)
                .append("  (").append(lastLoginUserName).append(")");
        reloginText.setText(sb.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAccountInput();
    }

    public void resumeAccountInput() {
        accountInput.resume();
    }

    public void pauseAccountInput() {
        accountInput.pause();
    }

    TextWatcher textWatcher = new InputWatcher(this);

    @Override
    public boolean isGotoSlideGuide() {
        return false;
    }

    @Override
    public void onClick(View v) {

        if (v == backButton) {
            AppUtils.hideSoftInput(passwordInput);
            close();
        } else if (v == finishRegisterText) {
            Intent intent = new Intent(this, PhoneRegistActivity.class);
            if(!TextUtils.isEmpty(inviteCode)) {
                PhoneRegistActivity.putInviteCode(intent, inviteCode);
            }
            startActivity(intent);
        } else if (v == forgetPasswordText) {
            Intent intent =new Intent(this, GetBackPswWithEmailActivity.class);
            // The key is spelled "uesrName", and the receiving activity has to read the same key.
            intent.putExtra("uesrName", accountInput.getText().toString().trim());
            startActivity(intent);
        } else if (v == loginButton) {
            // Both fields are trimmed. The name is checked before the password, so only one error
            // shows at a time.
            String userName = accountInput.getText().toString().trim();
            String passWord = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                accountInput.setError(Html.fromHtml("<font color=\"#000000\">" + this.getResources().getString(R.string.canNotNull) + "</font>"));
                accountInput.requestFocus();
            } else if (TextUtils.isEmpty(passWord)) {
                passwordInput.setError(Html.fromHtml("<font color=\"#000000\">" + this.getResources().getString(R.string.canNotNull) + "</font>"));
                passwordInput.requestFocus();
            } else {
                AppUtils.hideSoftInput(passwordInput);
                loginWithAccount(getApplicationContext(), userName, passWord);
            }
        } else if (v == clearNameView) {
            accountInput.setText("");
        } else if (v == this.tencentLoginLayout) {
            Intent intent = new Intent(this, OauthManagerActivity.class);
            intent.putExtra("oauthType", 2);
            startActivityForResult(intent, 2);
        } else if (v == sinaLoginLayout) {
            Intent intent = new Intent(this, OauthManagerActivity.class);
            intent.putExtra("oauthType", 1);
            startActivityForResult(intent, 1);
        } else if (v == renrenLoginLayout) {
            Intent intent = new Intent(this, OauthManagerActivity.class);
            intent.putExtra("oauthType", 3);
            startActivityForResult(intent, 3);
        } else if (v == baiduLoginLayout) {
            Intent intent = new Intent(this, OauthManagerActivity.class);
            intent.putExtra("oauthType", 4);
            startActivityForResult(intent, 4);
        } else if (v == weixinLoginLayout) {
            loginWithWeixin();
        }else if (v == phoneLoginText) {
            Intent intent = new Intent(this, PhoneFastLoginActivity.class);
            intent.putExtra("mch_id", mchId);
            intent.putExtra("appid", appId);
            startActivityForResult(intent, 1005);
        }
    }

    /**
     * type is 1 for Sina, 2 for Tencent and 5 for WeChat. Without a network only a toast is shown
     * and no thread starts.
     */
    final void startThirdPartyLogin(int type, String accessToken, String openId, Context mComtext) {
        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, R.string.checknet);
        } else {
            new RegistAndLoginThread(this, type, accessToken, openId, mComtext).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 sends 1004 whatever the result code is.
        if (requestCode == 10) {
            handler.sendEmptyMessage(1004);
        } else {

            // A cancel from any other request sends 1002.
            if (resultCode == RESULT_CANCELED) {
                handler.sendEmptyMessage(1002);
            }
            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    final HashMap<String, String> map = oauthTokenStore.loadUserInfo(ThirdPartyTokenManager.SINA_TOKEN);
                    // With no stored token map, no login is started.
                    if (map != null) {
                        startThirdPartyLogin(1, map.get("Sina_access_token"),
                                map.get("Sina_uid"), this);
                    }
                } else if (requestCode == 2) {
                    OAuthTokenStore oAuthTokenStore = OAuthTokenStore.getInstance(getApplicationContext());
                    if (oAuthTokenStore != null) {
                        startThirdPartyLogin(2, oAuthTokenStore.getAccessToken(), oAuthTokenStore.getOpenId(), this);
                    }
                } else if (requestCode == 3) {
                    new RenRegistTokenThread(this).start();
                } else if (requestCode == 4) {
                    new RenLoginTokenThread(this).start();
                }else if (requestCode == 1005){
                    if(fromSignNotice)
                        startActivity(new Intent(this,UserInfoCenterActivity.class));
                    close();
                }
            }
        }
    }


    Handler handler = new LoginHandler(this);

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only acts while pageState is 2, which is set when loginWithWeixin sends its request.
     */
    public void onEvent(SyncEvent event) {
        if(event!=null){
            if(ApplicationManager.pageState==2)loginWithWeixinToken();
        }
    }

    public void loginWithWeixinToken() {
        final HashMap<String, String> map = oauthTokenStore.loadUserInfo(ThirdPartyTokenManager.WX_TOKEN);
        if (map != null) {
            startThirdPartyLogin(5, map.get("access_token"), map.get("openid"),
                    this);
        }
    }
    // 注册或登录成功
    public void onEvent(RegistSuccessEvent event) {
        // The broadcasts go out only when the login check passes, and the mchId/appId one needs
        // both values. setResult and close run whether or not the check passed.
        if (event != null) {
            if(!TextUtils.isEmpty(mchId)&&!TextUtils.isEmpty(appId)){
                if(AccountChecker.isLoggedIn(this))
                    sendBroadcast(new Intent(mchId + "_" + appId + "_zhwnl_login_succ"));
            }
            if(AccountChecker.isLoggedIn(this))
                sendBroadcast(new Intent("zhwnl_login_succ"));
            // The user is handed to the plugin only while InkeActivity is running.
            if(InkeActivity.running){
                AccountPrefs userInfoStore=AccountPrefs.getInstance(this);
                InKeSdkPluginAPI.login(new UserInfo(userInfoStore.getOpenId(), userInfoStore.getUserNick(), userInfoStore.getUserSex(), userInfoStore.getUserLogo()));
            }
            setResult(RESULT_OK);
            close();
        }
    }

    /**
     * Shows connectServerFailed here, while startThirdPartyLogin shows checknet.
     */
    private void loginWithAccount(Context context, String name, String password) {

        if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.showToast(this, R.string.connectServerFailed);
        } else {
            new LoginThread(this, name, password, context).start();
        }
    }

    /**
     * INVISIBLE keeps the overlay's layout space, so the form does not shift.
     */
    final void hideProgress() {
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onLoginSuccess runs before the result is set and the activity closes. From a sign notice,
     * the user center opens on top.
     */
    final void finishLogin(Intent intent) {
        AccountUtils.onLoginSuccess(this,mchId,appId);
        if(fromSignNotice)
            startActivity(new Intent(this,UserInfoCenterActivity.class));
        setResult(RESULT_OK, intent);
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through close(), the same exit as the back button, and the key event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onClose() {
        if(passwordInput!=null)AppUtils.hideSoftInput(passwordInput);
        if(!TextUtils.isEmpty(mchId)&&!TextUtils.isEmpty(appId)){
            sendBroadcast(new Intent(mchId+"_"+appId+"_zhwnl_login_cancel"));
        }
        super.onClose();
    }
}
