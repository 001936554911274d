/*
 * Runs the re-login screen for an account that was signed in before. It reads the saved session
 * type from SyncSettings and the profile from AccountPrefs, sets loginType from 0 to 5, and
 * remembers the third-party uid saved for that provider. The relogin button does one of three
 * things: for types 1–4 it starts OauthManagerActivity for a result, for type 5 it starts the
 * Weixin SDK authorization, whose answer arrives as an EventBus SyncEvent, and for type 0 it sends
 * the password through ReLoginThread. Each third-party answer compares the newly stored uid with
 * the saved one and sends message 12 to ReLoginHandler on a match or 11 otherwise, with 1 sent on
 * cancellation. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.ralvitor.ecalendar.sync;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.LoginResult;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.LoadingView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.sync.account.OauthManagerActivity;
import cn.ralvitor.ecalendar.sync.account.ThirdPartyTokenManager;
import cn.ralvitor.ecalendar.sync.counter.SyncEvent;
import cn.ralvitor.ecalendar.sync.weibo.BaiduOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.OAuthTokenStore;
import cn.ralvitor.ecalendar.sync.weibo.ShareSyncManager;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.WeiboAuth;
import cn.ralvitor.ecalendar2.R;
import cn.ralvitor.eloader.image.ETImageView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class ReLoginActivity extends EFragmentActivity.EFragmentWrapper implements android.view.View.OnClickListener {

    private Button btnBack;

    private Button reloginButton;
    EditText etPassword;
    private SyncSettings accountCache;
    private AccountPrefs loginCache;
    LoginResult accountInfo;
    String savedUserId;
    LoadingView loadingView;
    /**
     * Stays -1 when no session type is saved; in that case no branch of the relogin click runs,
     * and the button does nothing.
     */
    private int loginType = -1;// 0:account 1:Sina 2:QQ 3:Renren 4:Baidu 5:Weixin
    private ThirdPartyTokenManager accountManager = null;
    /**
     * Set from the provider's store in initViews and later compared with the uid saved after
     * re-authorizing. It starts empty so that an unknown type never matches a real uid.
     */
    private String thirdPartyUid = "";
    /**
     * Holds the sync user id. It is shown for own accounts and passed to both the password login
     * and the forgot-password screen.
     */
    private String userName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_login);
        accountCache = SyncSettings.getInstance(getApplicationContext());
        loginCache = AccountPrefs.getInstance(getApplicationContext());
        accountManager = new ThirdPartyTokenManager(this);
        initViews();
        // Registered only after the views and managers are ready, because onEvent reads
        // accountManager and thirdPartyUid.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        setTheme((RelativeLayout) findViewById(R.id.rl_root));
        LinearLayout linearLayoutPassword = (LinearLayout) findViewById(R.id.linearLayout_password);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        reloginButton = (Button) findViewById(R.id.btn_relogin);
        reloginButton.setOnClickListener(this);
        ETNetworkImageView userIcon = (ETNetworkImageView) findViewById(R.id.iv_user_style);
        userIcon.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        TextView textNickName = (TextView) findViewById(R.id.text_nickName);
        TextView textNickType = (TextView) findViewById(R.id.text_nickType);
        TextView textNickNameSys = (TextView) findViewById(R.id.text_nickName_sys);
        TextView textForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        textForgetPsw.setOnClickListener(this);
        TextView textNotice = (TextView) findViewById(R.id.text_hint);
        etPassword = (EditText) findViewById(R.id.et_password);
        savedUserId = loginCache.getUserUid();

        String nickName = loginCache.getUserNick();
        String logoUrl = loginCache.getUserLogo();
        String type = accountCache.getSynSession();
        userName = accountCache.getSynUserId();
        // Picks the avatar in order: the network logo URL, then a saved drawable resource id (-1
        // means none), then the default person image.
        if (!TextUtils.isEmpty(logoUrl)) {
            userIcon.loadImage(logoUrl, R.drawable.person_default);
        } else if (loginCache.getUserLogoResId() != -1) {
            userIcon.setImageResource(loginCache.getUserLogoResId());
        } else {
            userIcon.setImageResource(R.drawable.person_default);
        }

        // An empty session type skips all branches, so the views keep their layout defaults and
        // loginType stays -1.
        if (!TextUtils.isEmpty(type)) {
            if ("1".equals(type)) {// Sina
                textNickNameSys.setVisibility(View.GONE);
                textNickName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    textNickName.setText(nickName);
                }
                loginType = 1;
                // Each third-party branch hides the password row and reads this provider's saved
                // uid under its own key. onActivityResult compares it against the matching
                // "_second" key after re-authorizing.
                thirdPartyUid = WeiboAuth.getInstance(getApplicationContext()).getSavedInfo().get("Sina_uid");
                linearLayoutPassword.setVisibility(View.GONE);
                textNickType.setVisibility(View.VISIBLE);
                textNotice.setVisibility(View.VISIBLE);
                textNickType.setText(getString(R.string.account_sina_now));
            } else if ("2".equals(type)) {// QQ
                textNickNameSys.setVisibility(View.GONE);
                textNickName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    textNickName.setText(nickName);
                }
                loginType = 2;
                thirdPartyUid = OAuthTokenStore.getInstance(getApplicationContext()).getUid();
                linearLayoutPassword.setVisibility(View.GONE);
                textNickType.setVisibility(View.VISIBLE);
                textNotice.setVisibility(View.VISIBLE);
                textNickType.setText(getString(R.string.account_QQ_now));
            } else if ("3".equals(type)) {// Renren
                textNickNameSys.setVisibility(View.GONE);
                textNickName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    textNickName.setText(nickName);
                }
                loginType = 3;
                thirdPartyUid = RenrenOauthClient.getInstance(getApplicationContext()).getUserInfo()
                        .get("Ren_user_id");
                linearLayoutPassword.setVisibility(View.GONE);
                textNickType.setVisibility(View.VISIBLE);
                textNotice.setVisibility(View.VISIBLE);
                textNickType.setText(getString(R.string.account_renren_now));
            } else if ("4".equals(type)) {// baiduLogin
                textNickNameSys.setVisibility(View.GONE);
                textNickName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    textNickName.setText(nickName);
                }
                loginType = 4;
                thirdPartyUid = BaiduOauthClient.getInstance(getApplicationContext()).getUserInfo()
                        .get("Baidu_uid");
                linearLayoutPassword.setVisibility(View.GONE);
                textNickType.setVisibility(View.VISIBLE);
                textNotice.setVisibility(View.VISIBLE);
                textNickType.setText(getString(R.string.account_baidu_now));
            } else if ("5".equals(type)) {// weixinLogin
                textNickNameSys.setVisibility(View.GONE);
                textNickName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(nickName)) {
                    textNickName.setText(nickName);
                }
                loginType = 5;
                thirdPartyUid = ShareSyncManager.getInstance(getApplicationContext()).getUserInfo().get("openid");
                linearLayoutPassword.setVisibility(View.GONE);
                textNickType.setVisibility(View.VISIBLE);
                textNotice.setVisibility(View.VISIBLE);
                textNickType.setText(getString(R.string.account_weixin_now));
            } else {// own account
                textNickNameSys.setVisibility(View.VISIBLE);
                textNickName.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(userName)) {
                    textNickNameSys.setText(userName);
                }
                loginType = 0;
                linearLayoutPassword.setVisibility(View.VISIBLE);
                textNickType.setVisibility(View.GONE);
                textNotice.setVisibility(View.GONE);
                AppUtils.showKeyboard(etPassword);
            }
        }
        loadingView = (LoadingView) findViewById(R.id.ll_progress);
        loadingView.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v == btnBack) {
            close();
        } else if (v == reloginButton) {
            // For types 1–4 the oauthType extra and the request code both equal loginType, so
            // onActivityResult can tell the providers apart by requestCode alone.
            if (loginType == 2) {// qq
                Intent accountIntent = new Intent(ReLoginActivity.this, OauthManagerActivity.class);
                accountIntent.putExtra("oauthType", 2);
                startActivityForResult(accountIntent, 2);
            } else if (loginType == 1) {// sina
                Intent accountIntent = new Intent(ReLoginActivity.this, OauthManagerActivity.class);
                accountIntent.putExtra("oauthType", 1);
                startActivityForResult(accountIntent, 1);
            } else if (loginType == 3) {// renren
                Intent accountIntent = new Intent(ReLoginActivity.this, OauthManagerActivity.class);
                accountIntent.putExtra("oauthType", 3);
                startActivityForResult(accountIntent, 3);
            } else if (loginType == 4) {// baidu
                Intent accountIntent = new Intent(ReLoginActivity.this, OauthManagerActivity.class);
                accountIntent.putExtra("oauthType", 4);
                startActivityForResult(accountIntent, 4);
            } else if (loginType == 5) {// weixin
                startWeixinLogin();
            } else if (loginType == 0) {// 管家账号
                // A password made only of spaces trims to empty and is rejected with a black-font
                // error, just like an empty one.
                final String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    etPassword.setError(Html.fromHtml("<font color=\"#000000\">"
                            + getResources().getString(R.string.canNotNull) + "</font>"));
                    etPassword.requestFocus();
                    return;
                }
                AppUtils.hideKeyboard(etPassword);
                loginWithPassword(getApplicationContext(), userName, password);
            }

        } else if (v.getId() == R.id.tv_forget_psw) {
            // The extra key is spelled "uesrName", and the receiving screen has to read that exact
            // key.
            Intent intent = new Intent(this, GetBackPswWithEmailActivity.class);
            intent.putExtra("uesrName", userName.trim());
            startActivity(intent);
        }
    }

    private void loginWithPassword(Context ctx, String userName, String password) {
        // Shows a toast and starts no thread when there is no network, so nothing else happens on
        // this tap.
        if (!AppUtils.isNetworkAvailable(ReLoginActivity.this)) {
            AppUtils.showToast(ReLoginActivity.this, R.string.checknet);
        } else {
            new ReLoginThread(this, userName, password, ctx).start();
        }
    }

    private void startWeixinLogin() {
        // Chooses the app id by the index from AppUtils.getWxAppIndex. Indices 0 to 3 pick their
        // own id, and any other index keeps the index-0 id.
        String appId = "YOUR_WECHAT_APP_ID_0";
        int index = AppUtils.getWxAppIndex(this);
        if (index == 0) {
            appId = "YOUR_WECHAT_APP_ID_0";
        } else if (index == 1) {
            appId = "YOUR_WECHAT_APP_ID_1";
        } else if (index == 2) {
            appId = "YOUR_WECHAT_APP_ID_2";
        } else if (index == 3) {
            appId = "YOUR_WECHAT_APP_ID_3";
        }
        // The final true asks the SDK to check signatures when it talks to the installed client.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        if (api.isWXAppInstalled()) {// 判断是否安装了微信客户端
            // pageState is set to 3 before the request is sent, because onEvent ignores SyncEvents
            // unless pageState is 3.
            ApplicationManager.pageState = 3;
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope with a fixed state string, then hands the request to
            // the installed client.
            req.scope = "snsapi_userinfo";
            req.state = "qweqweqwe";
            api.sendReq(req);
        } else {
            AppUtils.showToast(ReLoginActivity.this, R.string.WXNotInstalled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result from any request sends message 1; successful results are then handled
        // per provider below.
        if (resultCode == RESULT_CANCELED) {
            handler.sendEmptyMessage(1);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// sina
                // If the re-authorized user info is missing (null map), no message is sent and the
                // screen just stays open.
                HashMap<String, String> map = accountManager.loadUserInfo(ThirdPartyTokenManager.SINA_TOKEN);
                if (map != null) {
                    String thirdPartyUidSecond = map.get("Sina_uid_second");
                    if (thirdPartyUid.equals(thirdPartyUidSecond)) {
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(11);
                    }
                }
            } else if (requestCode == 2) {// QQ
                // The QQ case reads getSavedUid here, while initViews stored getUid, and the two
                // are compared with equals.
                OAuthTokenStore store = OAuthTokenStore.getInstance(getApplicationContext());
                if (store != null) {
                    String thirdPartyUidSecond = store.getSavedUid();
                    if (thirdPartyUid.equals(thirdPartyUidSecond)) {
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(11);
                    }
                }
            } else if (requestCode == 3) {// Renren
                HashMap<String, String> map = accountManager.loadUserInfo(ThirdPartyTokenManager.RENREN_TOKEN);
                if (map != null) {
                    String thirdPartyUidSecond = map.get("Ren_user_id_second");
                    if (thirdPartyUid.equals(thirdPartyUidSecond)) {
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(11);
                    }
                }
            } else if (requestCode == 4) {// baidu
                HashMap<String, String> map = accountManager.loadUserInfo(ThirdPartyTokenManager.BAIDU_TOKEN);
                if (map != null) {
                    String thirdPartyUidSecond = map.get("Baidu_uid_second");
                    if (thirdPartyUid.equals(thirdPartyUidSecond)) {
                        handler.sendEmptyMessage(12);
                    } else {
                        handler.sendEmptyMessage(11);
                    }
                }
            } else if (requestCode == 1050) {
                // A successful result for request code 1050 passes RESULT_OK back to the caller
                // and closes the screen.
                setResult(RESULT_OK);
                close();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key after close(), so the superclass never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onClose() {
        // Hides the keyboard while etPassword is still available, and only then runs the
        // superclass close.
        if (etPassword != null) {
            AppUtils.hideKeyboard(etPassword);
        }
        super.onClose();
    }

    /**
     * EventBus calls this by its onEvent name for each posted SyncEvent. Only while pageState is 3
     * does it compare the Weixin openid saved after authorization with the one stored at startup.
     */
    public void onEvent(SyncEvent event) {
        if (event != null && ApplicationManager.pageState == 3) {
            HashMap<String, String> map = accountManager.loadUserInfo(ThirdPartyTokenManager.WX_TOKEN);
            if (map != null) {
                String thirdPartyUidSecond = map.get("openid_second");
                if (thirdPartyUid.equals(thirdPartyUidSecond)) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that was registered in onCreate, so no further SyncEvents
        // reach this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created with the activity and receives messages 1, 11 and 12 from onActivityResult and
     * onEvent.
     */
    Handler handler = new ReLoginHandler(this);

}
