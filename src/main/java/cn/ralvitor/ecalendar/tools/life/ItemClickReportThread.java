package cn.ralvitor.ecalendar.tools.life;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.Hashtable;

/**
 * Sends the clicked position as item_id to itemDislikeUrl. Any failure is only printed, and no
 * result reaches the card.
 */
class ItemClickReportThread extends Thread {
    final LifeBaseCard owner;
    final int position;

    ItemClickReportThread(LifeBaseCard owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, String> params = new Hashtable<>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            // Unlike LifeRequestUtils, acctk, up and device are sent as separate params here. up is
            // lowercase, and auth_token comes from AppUtils.getAuthToken().
            params.put("uid", owner.account.getSynAccount());
            params.put("acctk", owner.account.getSynPassword());
            params.put("up", "android");
            params.put("auth_token", AppUtils.getAuthToken());
            params.put("device", owner.account.getSynDeviceUuid());
            params.put("item_id", position + "");
            params.put("local_svc_version", owner.versionCode);
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // Signed after the common params are added. app_sign itself is not part of the signed
            // set.
            String sign = AppUtils.getSign(params);
            params.put("app_sign", sign);
            NetworkUtils.getInstance().sendRequest(ApiUrls.itemDislikeUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
