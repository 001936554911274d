/*
 * Receives plugin SDK requests on behalf of InkeActivity. Login opens the register/login screen,
 * pay records the order and merchant ids on the activity and opens the payment screen, and share
 * hands the ShareInfo to a ShareRunnable on the UI thread.
 */
package cn.ralvitor.ecalendar.plugin;

import android.content.Intent;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.tools.pay.SsyPayActivity;

import com.meelive.ingkee.sdk.plugin.IInkeCallback;
import com.meelive.ingkee.sdk.plugin.entity.ShareInfo;

import org.json.JSONObject;

class InkeCallback implements IInkeCallback {

	final InkeActivity activity;

	InkeCallback(InkeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loginTrigger() {
		Intent intent = new Intent(activity, RegistAndLoginActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void payTrigger(String orderId, String payInfo) {
		// The order id is stored even when payInfo is empty or unparsable. Only the JSONObject
		// constructor can throw here, and when it does, mchId and payAppId keep their previous
		// values and no payment screen opens.
		activity.payOrderId = orderId;
		try {
			if (!TextUtils.isEmpty(payInfo)) {
				JSONObject result = new JSONObject(payInfo);
				activity.mchId = result.optString("mch_id");
				activity.payAppId = result.optString("appid");
				Intent intent_pay = new Intent(activity, SsyPayActivity.class);
				intent_pay.putExtra("payment_info", payInfo);
				activity.startActivity(intent_pay);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void shareTrigger(ShareInfo info) {
		// Dialog work must run on the Android UI thread, so the share is posted through
		// runOnUiThread.
		activity.runOnUiThread(new ShareRunnable(this, info));
	}

}
