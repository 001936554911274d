/*
 * Holds the payment identifiers passed in as JSON and writes them back to JSON under the same four
 * keys.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付参数
 */
public class PayInfo {
    
    /* 签名 */
    public String sign = "";
    
    /* 支付单号 */
    public String tradeNo = "";
    
    /* 商户号 */
    public String mchId = "";
    
    /* 应用ID */
    public String appId = "";
    
    /**
     * Empty input leaves the fields unchanged. Malformed JSON is logged and also leaves them
     * unchanged. Missing keys become empty strings through optString.
     */
    public void parseFromJson(String payInfoJson) {
        if (!TextUtils.isEmpty(payInfoJson)) {
            try {
                JSONObject json = new JSONObject(payInfoJson);
                sign = json.optString("sign");
                tradeNo = json.optString("trade_no");
                mchId = json.optString("mch_id");
                appId = json.optString("appid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The key names mirror parseFromJson, so the output parses back to equal values.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sign", sign);
            json.put("trade_no", tradeNo);
            json.put("mch_id", mchId);
            json.put("appid", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
