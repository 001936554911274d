package cn.ralvitor.ecalendar.sync.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.weibo.BaiduOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.RenrenOauthClient;
import cn.ralvitor.ecalendar.sync.weibo.WeiboAuth;
import cn.ralvitor.ecalendar.tools.share.ShareEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Window-less screen that runs one third-party authorization and returns RESULT_OK when a token
 * was stored. The extra "oauthType" picks the platform: 1 Sina, 2 QQ, 3 Renren, 4 Baidu.
 * "isFromShare" marks a Sina authorization asked for by the share, which gets its answer as a
 * ShareEvent; "importBirth" asks Renren for the friends' birthdays too.
 */
public class OauthManagerActivity extends Activity {
    static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
    static final String RENREN_APP_SECRET = "YOUR_RENREN_APP_SECRET";
    static final String BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY";
    static final String BAIDU_APP_SECRET = "YOUR_BAIDU_APP_SECRET";
    Context context;
    Handler handler = new OauthMessageHandler(this);
    /** Sina account, token and expiry whose profile SinaUserInfoThread fetches. */
    String uid = "";
    String accessToken = "";
    String expiresIn = "";
    /** Set when the share's Sina authorization succeeded. */
    boolean shareFlag = false;
    boolean isFromShare = false;
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        int oauthType = getIntent().getIntExtra("oauthType", 0);
        isFromShare = getIntent().getBooleanExtra("isFromShare", false);
        ThirdPartyTokenManager tokenManager = new ThirdPartyTokenManager(this);
        switch (oauthType) {
            case 1:
                if (tokenManager.hasToken(ThirdPartyTokenManager.SINA_TOKEN)) {
                    // Still authorized: only the profile is fetched again.
                    HashMap<String, String> saved = WeiboAuth.getInstance(this).getSavedInfo();
                    uid = saved.get("Sina_uid");
                    accessToken = saved.get("Sina_access_token");
                    expiresIn = saved.get("Sina_expires_in");
                    shareFlag = isFromShare;
                    new SinaUserInfoThread(this).start();
                } else if (isFromShare) {
                    tokenManager.startSinaLogin(new OauthCallbackFlagged(this));
                } else {
                    tokenManager.startSinaLogin(new OauthCallback(this));
                }
                break;
            case 2:
                tokenManager.startQqLogin(new QqOauthCallback(this));
                break;
            case 3:
                tokenManager.startRenrenLogin(RENREN_APP_KEY, RENREN_APP_SECRET, RenrenOauthClient.redirectUri,
                        new RenrenOauthCallback(this), getIntent().getBooleanExtra("importBirth", false));
                break;
            case 4:
                tokenManager.startBaiduLogin(BAIDU_APP_KEY, BAIDU_APP_SECRET, BaiduOauthClient.redirectUri,
                        new OauthCallback(this));
                break;
            default:
                finishWithResult(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token screens report through their callbacks; a screen that closed without one
        // counts as cancelled.
        if (!finished) {
            finishWithResult(resultCode == RESULT_OK);
        }
    }

    /**
     * May be called from a worker thread. Only the first call counts.
     */
    final synchronized void finishWithResult(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        handler.sendEmptyMessage(success ? 0 : 1);
        if (isFromShare) {
            EventBus.getDefault().post(new ShareEvent(success && shareFlag && !TextUtils.isEmpty(
                    WeiboAuth.getInstance(context).getSavedInfo().get("Sina_access_token"))));
        }
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
