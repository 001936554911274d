package cn.ralvitor.ecalendar.tools.copper.task;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Posts one recharge order and reports to the callback exactly once: success with the parsed
 * order, or failure with null.
 */
class RechargeTask implements Runnable {

    final int payMethod;
    final CopperService client;
    final long itemId;
    final int itemNum;
    final CopperService.OrderCallback callback;

    RechargeTask(CopperService client, long itemId, int itemNum, int payMethod, CopperService.OrderCallback callback) {
        this.client = client;
        this.itemId = itemId;
        this.itemNum = itemNum;
        this.payMethod = payMethod;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean status = false;
        try {

            Hashtable<String, String> items = new Hashtable<String, String>();
            client.addSignedParams(items, "POST", "/migou/api/v2/tb/recharge");
            JSONObject json = new JSONObject();
            // A uid that is not a number throws here, which ends in the catch and a failure
            // report.
            json.put("uid", Long.parseLong(client.syncManager.getUid()));
            json.put("item_id", itemId);
            json.put("item_num", itemNum);
            json.put("pay_method", payMethod);

            String result = NetworkUtils.getInstance().doPost(ApiUrls.tbRechargeUrl, items, json.toString());
            AppUtils.debugLog("result--->" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.optJSONObject("data");
                // Only status 1000 with a data object counts as success; any other result falls
                // through to the failure report in finally.
                if (jsonObject.optInt("status") == 1000
                        && data != null && callback != null) {
                    callback.onOrder(true, client.parseOrder(data));
                    status = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // every path that did not deliver an order reports failure
            if (!status && callback != null) {
                callback.onOrder(false, null);
            }
        }
    }
}
