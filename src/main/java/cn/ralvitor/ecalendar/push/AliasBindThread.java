package cn.ralvitor.ecalendar.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.UmengPrefs;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts device and client ids to the alias service. On status "1000" it binds the returned alias
 * and applies the returned tags. It records success or failure in pushState.
 */
class AliasBindThread extends Thread {
    final Context context;
    final String uid;
    final UmengPrefs pushState;
    final PushScheduler owner;

    AliasBindThread(PushScheduler scheduler, Context context, String uid, UmengPrefs state) {
        this.owner = scheduler;
        this.context = context;
        this.uid = uid;
        this.pushState = state;
    }

    @Override
    public void run() {
        try {
            AppSettings setPrefs = AppSettings.getInstance(context);
            // The device id is the MD5 of the concatenated identifiers. An empty identifier still
            // contributes nothing to the concatenation.
            String maccode = setPrefs.getDeviceId2() + setPrefs.getMacAddress2() + setPrefs.getSubscriberId2();
            String devid = AppUtils.md5Hex(maccode.getBytes());
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String code = info.versionCode + "";
            Hashtable<String, String> table = new Hashtable<String, String>();
            table.put("app_key", "YOUR_APP_KEY");
            table.put("app_ts", System.currentTimeMillis() + "");
            table.put("uid", uid);
            table.put("devid", devid);
            table.put("locale", "zh_CN");
            table.put("local_svc_version", code);
            String cid = PushManager.getInstance().getClientid(ApplicationManager.appContext);
            table.put("cid", TextUtils.isEmpty(cid) ? "" : cid);
            NetworkUtils.addCommonParams(context, table);
            // The signature covers every entry added above, including the common params. A field
            // added after this line would be unsigned.
            table.put("app_sign", AppUtils.computeSignature(table));
            String result = NetworkUtils.getInstance().post(ApiUrls.plistenUrl, table);

            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                ArrayList<String> tags_net = new ArrayList<String>();
                // Only status "1000" counts as success. Any other status, an empty response or an
                // exception clears the registered flag.
                if (object.has("status") && object.getString("status").equals("1000")) {
                    JSONObject obj_data = object.optJSONObject("data");
                    if (obj_data != null) {// 成功返回包含device_alias对象
                        String device_alias = obj_data.optString("device_alias");
                        JSONArray tags = obj_data.optJSONArray("tags");

                        // A missing tag array yields an empty list, so tags are still set, with
                        // none.
                        int length = tags == null ? 0 : tags.length();
                        for (int i = 0; i < length; i++) {
                            tags_net.add(tags.optString(i));
                        }
                        AppUtils.logInfo("tag_net:" + tags_net.toString());
                        // The bind time and the registered flag are updated only when an alias is
                        // returned. Data without an alias leaves both untouched.
                        if (!TextUtils.isEmpty(device_alias)) {
                            AppUtils.logInfo("Push 别名获取成功  注册中...  device_alias:" + device_alias);
                            PushManager.getInstance().bindAlias(ApplicationManager.appContext, device_alias);
                            // 保存设备当前的Tag
                            owner.setPushTags(context, tags_net);
                            pushState.setLastRegisterPushTime(System.currentTimeMillis());
                            pushState.setUmengPushRegisterWithAppInfo(true);
                        }
                    } else {
                        pushState.setUmengPushRegisterWithAppInfo(false);
                        AppUtils.logInfo("Push 请求接口失败 （obj_data为null）result = " + result);
                    }
                } else {
                    pushState.setUmengPushRegisterWithAppInfo(false);
                    AppUtils.logInfo("Push 获取别名错误 result=" + result);
                }
            } else {
                pushState.setUmengPushRegisterWithAppInfo(false);
            }
        } catch (Exception e) {
            pushState.setUmengPushRegisterWithAppInfo(false);
            AppUtils.logError("Push 请求接口异常 ");
            e.printStackTrace();
        }
    }
}
