/*
 * Background thread that asks the server whether a copper order was paid, using pay method 3. It
 * posts code 10 when data.pay_status is 1 and code 11 for every other parsed outcome.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.manager.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PayStatusThread extends Thread {
    
    private final SsyPayActivity activity;
    
    private final long orderId;
    
    PayStatusThread(SsyPayActivity activity, long orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }
    
    @Override
    public void run() {
        String response;
        response = PayApiClient.getInstance(activity).queryOrder(orderId + "", 3);
        AppUtils.logDebug("devuser--->result:" + response);
        // An empty response sends nothing, so the screen keeps its current state.
        if (!TextUtils.isEmpty(response)) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                int status = json.optInt("status");
                // Status 1000 without a data object counts as unpaid.
                if (status == 1000) {
                    JSONObject dataObj = json.optJSONObject("data");
                    if (dataObj != null) {
                        int pay_status = dataObj.optInt("pay_status");
                        if (pay_status == 1) {
                            activity.handler.sendEmptyMessage(10);
                        } else {
                            activity.handler.sendEmptyMessage(11);
                        }
                    } else {
                        activity.handler.sendEmptyMessage(11);
                    }
                } else {
                    activity.handler.sendEmptyMessage(11);
                }
            } catch (JSONException e) {
                // Unparsable text is treated like an unpaid order.
                e.printStackTrace();
                activity.handler.sendEmptyMessage(11);
            }
        }
    }
}
