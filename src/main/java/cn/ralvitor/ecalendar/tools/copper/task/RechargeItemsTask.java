package cn.ralvitor.ecalendar.tools.copper.task;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.tools.copper.bean.RechargeOptions;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches the recharge options and calls back once: success only when the options hold at least
 * one recharge item, otherwise failure with null.
 */
class RechargeItemsTask implements Runnable {

    final CopperService client;
    final CopperService.PayMethodsCallback callback;

    RechargeItemsTask(CopperService client, CopperService.PayMethodsCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean status = false;
        try {

            Hashtable<String, String> items = new Hashtable<String, String>();
            client.addSignedParams(items, "GET", "/migou/api/v2/tb/recharge/item");
            String result = NetworkUtils.getInstance().doGet(ApiUrls.tbRechargeItemUrl, items);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("status") == 1000
                        && jsonObject.has("data")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        RechargeOptions options = client.parseRechargeOptions(data);
                        // An options object with an empty item list is treated the same as a
                        // failed request.
                        if (callback != null && options != null && options.rechargeItems.size() > 0) {
                            callback.onPayMethods(true, options);
                            status = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // every path that did not deliver the items reports failure
            if (!status && callback != null) {
                callback.onPayMethods(false, null);
            }
        }
    }
}
