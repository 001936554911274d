package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据加载器
 */
class LifeRelatedReadLoader implements Runnable {
    /**
     * Fetches one page of related reads and reports through the activity handler: 1 for the first
     * page, 2 for a later page, 3 for a failure, and 6 when there is no data block.
     */
    final LifeRelatedReadActivity activity;
    final int page;

    /**
     * 构造函数
     * @param activity LifeRelatedReadActivity 实例
     * @param page int 页数
     */
    LifeRelatedReadLoader(LifeRelatedReadActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            // A call made while another load is running returns without sending any message.
            if (!activity.isLoading) {
                activity.isLoading = true;
                JSONObject user = new JSONObject();
                user.put("acctk", activity.account.getAccessToken());
                user.put("up", "ANDROID");
                user.put("device", activity.account.getDevice());
                // The auth token is the user JSON encoded in Base64.
                String authToken = cn.ralvitor.ecalendar.common.Base64Util.encode(user.toString().getBytes());
                // devid is a digest of device id, serial number and MAC address, joined in that
                // order.
                String devid = cn.ralvitor.ecalendar.manager.AppUtils.digest((activity.preferences.getDeviceId2() + activity.preferences.getSubscriberId2() + activity.preferences.getMacAddress2()).getBytes());
                String local_svc_version = activity.context.getPackageManager().getPackageInfo(activity.context.getPackageName(), 0).versionCode + "";
                Hashtable<String, String> params = new Hashtable<>();
                params.put("app_key", "YOUR_APP_KEY");
                params.put("app_ts", System.currentTimeMillis() + "");
                params.put("devid", devid);
                params.put("local_svc_version", local_svc_version);
                params.put("auth_token", authToken);
                params.put("uid", activity.account.getUid());
                // An itemId of 0 is sent as an empty item_id.
                if (activity.itemId != 0) {
                    params.put("item_id", activity.itemId + "");
                } else {
                    params.put("item_id", "");
                }
                params.put("post_id", activity.postId);
                params.put("page", page + "");
                params.put("channel", cn.ralvitor.ecalendar.common.device.DeviceInfo.getChannel(ApplicationManager.appContext));
                params.put("platform", "ANDROID");
                params.put("city_key", activity.preferences.getCityKey());
                params.put("locale", "zh_CN");
                params.put("vercode", new cn.ralvitor.ecalendar.common.device.DeviceInfo(activity.context.getApplicationContext()).getVersionCode() + "");
                params.put("os_version", cn.ralvitor.ecalendar.manager.AppUtils.getOsVersion() + "");
                params.put("mold_id", activity.moldId + "");
                // Common parameters go in before signing so that app_sign covers them. app_sign
                // must be the last parameter added.
                cn.ralvitor.ecalendar.manager.NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
                params.put("app_sign", cn.ralvitor.ecalendar.manager.AppUtils.sign(params));
                String result = cn.ralvitor.ecalendar.manager.NetworkUtils.getInstance().request(cn.ralvitor.ecalendar.common.ApiUrls.relatedReadMoreUrl, params);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject json = new JSONObject(result);
                    // Only status 1000 counts as success; any other status is reported as message
                    // 3.
                    if (json != null && json.optInt("status") == 1000) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // hasMore is set before the list is posted, and becomes 0 when the
                            // field is absent.
                            activity.hasMore = data.optInt("hasMore");
                            JSONArray items = data.optJSONArray("list");
                            ArrayList<LifeCard> list = new ArrayList<>();
                            if (items != null && items.length() > 0) {
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.optJSONObject(i);
                                    LifeCard card = new LifeCard();
                                    card.parse(item);
                                    // Related-read cards are never closable.
                                    card.closeEnable = 0;
                                    // Entries with actionType gdt are left out, so a page may hold
                                    // fewer cards than the server sent.
                                    if (!card.actionType.equals("gdt")) {// 过滤 gdt 类型条目
                                        list.add(card);
                                    }
                                }
                            }
                            // An empty list is still posted, so the handler learns that the page
                            // held nothing.
                            if (page == 1) {
                                activity.handler.obtainMessage(1, list).sendToTarget();
                            } else {
                                activity.handler.obtainMessage(2, list).sendToTarget();
                            }
                        } else {
                            activity.handler.obtainMessage(6).sendToTarget();
                        }
                    } else {
                        activity.handler.obtainMessage(3).sendToTarget();
                    }
                } else {
                    activity.handler.obtainMessage(3).sendToTarget();
                }
                activity.isLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSON parse error, is reported as message 3 and releases
            // the loading flag.
            activity.handler.obtainMessage(3).sendToTarget();
            activity.isLoading = false;
        }
    }
}
