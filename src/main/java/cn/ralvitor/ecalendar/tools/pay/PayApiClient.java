/*
 * Process-wide client for the payment endpoints, built once from the application context and then
 * reused. Version and channel data are gathered at construction. Each request method builds a
 * parameter table and passes it, with the URL, to the shared ApiClient, returning the raw response
 * text. queryOrder also runs fillCommonParams, which adds device, account, version and timestamp
 * fields plus a signature over method, path and timestamp.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.ApiClient;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付Api客户端
 */
public class PayApiClient {
    
    private Context context;
    private AppSettings settings;
    private SyncSettings userAccount;
    private ECalendarPrefs dataManager; 
    private static PayApiClient instance = null;

    /**
     * These start empty so that, if reading DeviceInfo throws in the constructor, the common
     * parameters still carry empty strings.
     */
    private String versionCode = "";
    private String channel = "";
    private String versionName = "";

    /**
     * 私有化构造方法
     * 
     * @param context
     */
    private PayApiClient(Context context) {
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            versionCode = String.valueOf(deviceInfo.getVersionCode());
            versionName = deviceInfo.getVersionName();
            channel = DeviceInfo.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        settings = AppSettings.getInstance(context);
        userAccount = SyncSettings.getInstance(context);
        dataManager = ECalendarPrefs.getInstance(context);
    }

    public static PayApiClient getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the caller's, so the long-lived singleton
            // does not keep an activity referenced.
            instance = new PayApiClient(context.getApplicationContext());
        }
        return instance;
    }
    
    /**
     * Adds the shared request fields to params in place. The JSONException handler only logs, so
     * on that failure the table may lack some shared fields. Hashtable rejects null values, so
     * every value put here must be non-null.
     */
    private void fillCommonParams(Hashtable<String, String> params, String httpMethod, String path) {
        try {
            //生成Token
            String deviceKey = settings.getDeviceId2()+settings.getMacAddress2()+settings.getSubscriberId2();
            String deviceId = AppUtils.hash(deviceKey.getBytes());

            JSONObject authToken = new JSONObject();
            authToken.put("uid", userAccount.getSynAccount());
            authToken.put("acctk", userAccount.getSynPassword());
            authToken.put("up", "ANDROID");
            authToken.put("device", userAccount.getSynDeviceUuid());

            // The token is the Base64 form of the JSON text holding the synced account, the value
            // from getSynPassword, the platform tag and the device uuid.
            String auth_token = Base64Util.encode(authToken.toString().getBytes());

            //填充公共部分
            String pkg;
            if (TextUtils.isEmpty(ApplicationManager.appContext.getPackageName())) {
                pkg = "";
            } else {
                pkg = ApplicationManager.appContext.getPackageName();
            }
            
            params.put("app_key", "YOUR_APP_KEY");
            params.put("dev_id", deviceId);
            params.put("auth_token", auth_token);
            params.put("uid", userAccount.getSynAccount());
            params.put("ver_code", versionCode);
            params.put("ver_name", versionName);
            params.put("channel", channel);
            params.put("pkg", pkg);

            // The same timestamp string is both sent and signed, so the signature matches the
            // timestamp field the server receives.
            String timestamp = System.currentTimeMillis()+"";
            params.put("timestamp", timestamp);
            
            params.put("app_sign", AppUtils.sign(httpMethod, path, timestamp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 提交支付请求
     * @param body
     */
    public String postPayment(String body){
        
        Hashtable<String, String> params = new Hashtable<String, String>();
        String path = ApiUrls.paymentsUrl;

        ApiClient apiClient = ApiClient.getInstance();
        AppUtils.logDebug("devuser-->body:"+body);
        // Posts the JSON body to the payments URL and returns whatever the shared ApiClient
        // returns.
        String response = apiClient.post(path, params, body);
        return response;
    }
    
    /**
     * 查询订单状态
     * @param orderId
     * @param payMethod
     */
    public String queryOrder(String orderId, int payMethod){
        
        Hashtable<String, String> params = new Hashtable<String, String>();

        // The request URL is built from ApiUrls, while the signature uses the literal path below.
        // For orderId "42", both end in "/42".
        String path = ApiUrls.paymentOrderUrl + "/"+orderId;
        params.put("pay_method", payMethod+"");        
        fillCommonParams(params, "GET", "/migou/api/payment/order/"+orderId);
        String response = ApiClient.getInstance().get(path, params);
        return response;
    }
}
