package cn.ralvitor.ecalendar.tools.copper.task;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Queries the pay status of one order; the callback always gets a single int, with -1 standing for
 * no usable answer.
 */
class PayStatusTask implements Runnable {

    final int payMethod;
    final CopperService client;
    final long orderId;
    final CopperService.IntCallback callback;

    PayStatusTask(CopperService client, int payMethod, long orderId, CopperService.IntCallback callback) {
        this.client = client;
        this.payMethod = payMethod;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean status = false;
        try {
            Hashtable<String, String> items = new Hashtable<String, String>();
            // pay_method goes into the parameters before signing, so addSignedParams sees it along
            // with the rest.
            items.put("pay_method", payMethod + "");
            client.addSignedParams(items, "GET", "/migou/api/payment/order/" + orderId);
            String url = ApiUrls.paymentOrderUrl + "/" + orderId;
            String result = NetworkUtils.getInstance().doGet(url, items);

            // A response that does not parse throws into the catch and yields -1.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            if (jsonObject.optInt("status") == 1000
                    && data != null) {
                // A missing pay_status also comes back as -1.
                int status2 = data.optInt("pay_status", -1);
                if (callback != null) {
                    callback.onResult(status2);
                    status = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // every path that did not deliver a pay status reports -1
            if (!status && callback != null) {
                callback.onResult(-1);
            }
        }
    }
}
