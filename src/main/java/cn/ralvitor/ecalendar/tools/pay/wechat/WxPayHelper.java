package cn.ralvitor.ecalendar.tools.pay.wechat;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.copper.event.IntHolder;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Builds a WeChat pay request from server-signed fields. The caller supplies every field, and this
 * class only copies them into the request.
 */
public class WxPayHelper {
	private Context appContext;

	public WxPayHelper(Activity activity) {
		this.appContext = activity.getApplicationContext();
	}

	public void sendPayRequest(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
			String packageValue, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(appContext, null);
		api.registerApp(appId);
		// If the WeChat app is missing, no request is sent and IntHolder(3) is posted through
		// EventBus.getDefault().post. The caller must expect that instead of a payment result.
		if (api.isWXAppInstalled()) {
			PayReq req = new PayReq();
			req.appId = appId;
			ApplicationManager.cachedText = appId;
			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;
			api.sendReq(req);
		} else {
			EventBus.getDefault().post(new IntHolder(3));
		}
	}
}
