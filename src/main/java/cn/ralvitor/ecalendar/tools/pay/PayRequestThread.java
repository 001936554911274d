/*
 * Background thread that submits the payment order and reports the outcome to the activity's
 * handler. It builds a JSON body from payInfo, the synced account and app version data, then posts
 * it through PayApiClient. The response status maps to handler code 5 for success, 6 with the
 * inpour amount, or 7 for failure.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.os.Message;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下订单请求线程
 */
class PayRequestThread extends Thread {
    
    private final SsyPayActivity activity;
    
    PayRequestThread(SsyPayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        super.run();
        JSONObject object = new JSONObject();
        try {
            // Without payInfo, the body still carries ext_parms but no order fields.
            if (activity.payInfo != null) {
                object.put("appid", activity.payInfo.appId);
                object.put("mch_id", activity.payInfo.mchId);
                object.put("sign", activity.payInfo.sign);
                object.put("trade_no", activity.payInfo.tradeNo);
                object.put("ssy_id", activity.accountManager.getSynAccount());
            }
            JSONObject exp_pams = new JSONObject();
            
            DeviceInfo deviceInfo = new DeviceInfo(activity);
            exp_pams.put("appkey", "YOUR_APP_KEY");
            exp_pams.put("ver_code", deviceInfo.getVersionCode());
            exp_pams.put("ver_name", deviceInfo.getVersionName());
            exp_pams.put("rls_channel", DeviceInfo.getChannel(activity));
            
            // ext_parms is stored as a JSON string nested in the body, not as an object.
            object.put("ext_parms", exp_pams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String response = PayApiClient.getInstance(activity).postPayment(object + "");
        AppUtils.logDebug("devuser--->result:" + response);
        if (!TextUtils.isEmpty(response)) {
            JSONObject json;
            Message msg = activity.handler.obtainMessage();
            try {
                json = new JSONObject(response);
                int status = json.optInt("status");
                String desc = json.optString("desc");
                // 1000 leads to code 5. 8303 with a data object leads to code 6, with inpour in
                // arg1 and desc in obj.
                if (status == 1000) {
                    msg.what = 5;
                } else if (status == 8303) {
                    JSONObject dataObj = json.optJSONObject("data");
                    if (dataObj != null) {
                        int inpour = dataObj.optInt("inpour");
                        msg.what = 6;
                        msg.arg1 = inpour;
                        msg.obj = desc;
                    } else {
                        msg.obj = activity.getString(R.string.ssy_pay_fail_tips_2);
                        msg.what = 7;
                    }
                } else {
                    // Other statuses reach code 7 with no text, so showFailure falls back to its
                    // generic message.
                    msg.what = 7;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 7;
            } finally {
                // Sent in finally, so a parse error, which sets code 7, still reaches the handler.
                activity.handler.sendMessage(msg);
            }
        } else {
            activity.handler.sendEmptyMessage(7);
        }
        // Cleared only after the result is queued, so the back key stays blocked and
        // startPayRequest stays a no-op for the whole request.
        activity.requesting = false;
    }
}
