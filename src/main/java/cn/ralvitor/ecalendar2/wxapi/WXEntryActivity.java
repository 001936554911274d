package cn.ralvitor.ecalendar2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.share.ShareBase;
import cn.ralvitor.ecalendar.tools.share.ShareDialog;
import cn.ralvitor.ecalendar2.R;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives WeChat SDK requests and responses. It finishes itself once a result is handled. The one
 * exception is a successful login, which stays open until the token request answers.
 */
public class WXEntryActivity extends EFragmentActivity implements
		IWXAPIEventHandler {
	private IWXAPI wxApi;

	public String appId;
	public String appSecret;
	/**
	 * This handler is created while the activity is constructed on the main thread, so messages
	 * posted from AccessTokenThread are handled on the main thread.
	 */
	Handler handler = new WXEntryHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        appId = "YOUR_WECHAT_APP_ID";
        appSecret = "YOUR_WECHAT_APP_SECRET";

		wxApi = WXAPIFactory.createWXAPI(this, appId, false);
		// handleIntent calls back onReq or onResp with this activity. It must run after appId is
		// set and wxApi is created.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent() matching the newest intent, because onReq reads its extras
		// from getIntent().
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public boolean isGotoSlideGuide() {
		return false;
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
		case 3:
			// 从微信启动
			Intent it = new Intent(this, ECalendar.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extras come from getIntent(), so this relies on onNewIntent having called
			// setIntent. transaction is stored in a static field before startActivity, so it is
			// already set when ECalendar (the loading screen) opens.
			GetMessageFromWX.Req req = new GetMessageFromWX.Req(getIntent().getExtras());
			ShareDialog.imageDir = req.transaction;
			startActivity(it);
			finish();
			break;
		default:
            break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
            // Only ERR_OK leaves the activity open; it finishes later, when WXEntryHandler gets
            // the token result. Every other code shows a toast and finishes at once.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    AppUtils.showToast(this, getResources().getString(R.string.errcode_deny));
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The code from the auth response is exchanged on a background thread, not on
                    // the main thread.
                    requestAccessToken(appId, appSecret, authResp.code, "authorization_code");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    AppUtils.showToast(this, "\u53d6\u6d88\u5fae\u4fe1\u767b\u5f55");
                    this.finish();
                    break;
                default:
                    AppUtils.showToast(this, getResources().getString(R.string.errcode_unknown));
                    this.finish();
                    break;
            }
		} else {
            // Any response that is not an auth response is treated as a share result. Exactly one
            // ShareBase flag is set, then showResult gets 0 for success, 1 for cancel, and 2 for
            // denied or any other code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareBase.succeeded = true;
                    ShareBase.showResult(this, 0);
                    AppUtils.showToast(this, R.string.errcode_success);
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ShareBase.cancelled = true;
                    ShareBase.showResult(this, 1);
                    AppUtils.showToast(this, R.string.errcode_cancel);
                    this.finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ShareBase.failed = true;
                    ShareBase.showResult(this, 2);
                    AppUtils.showToast(this, R.string.errcode_deny);
                    this.finish();
                    break;
                default:
                    ShareBase.failed = true;
                    ShareBase.showResult(this, 2);
                    AppUtils.showToast(this, R.string.errcode_unknown);
                    this.finish();
                    break;
            }
		}

	} 

	private void requestAccessToken(String appId, String appSecret, String code, String grantType) {
        new AccessTokenThread(this, appId, appSecret, code, grantType).start();
		
	}



}
