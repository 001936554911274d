package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.os.Message;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of comments for a post on a background thread. The result is posted to the
 * activity's handler.
 */
class CityLifeDetailsLoadThread extends Thread {

    final CityLifeDetailsActivity activity;
    final Context context;
    final String postId;
    final int page;


    CityLifeDetailsLoadThread(CityLifeDetailsActivity activity, Context context, String postId, int page) {
        this.activity = activity;
        this.context = context;
        this.postId = postId;
        this.page = page;
    }

    @Override
    public void run() {
        // Created outside the try, so a message is always sent. After a failure it carries an
        // empty list.
        ArrayList<Comment> dataList = new ArrayList<Comment>();
        boolean ok = false;
        try {
            activity.loadingComments = true;

            JSONObject json = new JSONObject();
            json.put("acctk", activity.syncSettings.getSynPassword());
            json.put("up", "ANDROID");
            json.put("device", activity.syncSettings.getSynDeviceUuid());
            // auth_token is the Base64 of a JSON holding acctk, up and device.
            String auth_token = Base64Util.encode(json.toString().getBytes());
            // devid hashes IMEI, MAC address and Android ID concatenated in that order.
            String devid = AppUtils.hashBytes((activity.settingManager.getDeviceId2() + activity.settingManager.getMacAddress2()
                    + activity.settingManager.getSubscriberId2()).getBytes());
            String ver = ""
                    + context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            Hashtable<String, String> map = new Hashtable<String, String>();
            map.put("app_key", "YOUR_APP_KEY");
            map.put("app_ts", "" + System.currentTimeMillis());
            map.put("auth_token", auth_token);
            map.put("uid", activity.syncSettings.getSynAccount());
            map.put("devid", devid);
            map.put("local_svc_version", ver);
            map.put("post_id", postId);
            map.put("order_type", "" + activity.tabMode);
            map.put("page", "" + page);
            map.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, map);
            map.put("app_sign", AppUtils.getAppSign(map));
            String url = ApiUrls.commentsListUrl;
            String json_s = NetworkUtils.getInstance().requestForString(url, map);
            JSONObject jsonObject = new JSONObject(json_s);
            // Only status 1000 updates the page counters and fills the list. Any other status
            // sends an empty list, and the counters keep their earlier values.
            if (jsonObject.optInt("status") == 1000) {
                ok = true;
                // Both counters default to 1 when the field is absent.
                activity.currentPage = jsonObject.optInt("page", 1);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                activity.totalPages = jsonObject.optInt("total", 1);
                // A missing "data" array counts as zero comments.
                int len = jsonArray != null ? jsonArray.length() : 0;
                for (int i = 0; i < len; i++) {
                    JSONObject dataJson = jsonArray.getJSONObject(i);
                    Comment bean = new Comment();
                    bean.fillFromJson(dataJson);
                    dataList.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Message 3 goes out when the reported page is below 2, otherwise message 4. Example: page
        // 1 gives 3 and page 2 gives 4. After a failed request, the choice follows the last
        // successful response, except that a failed later page always gives 4.
        if (activity.currentPage < 2 && (ok || page < 2)) {
            Message msg = activity.handler.obtainMessage();
            msg.what = 3;
            msg.obj = dataList;
            activity.handler.sendMessage(msg);
        } else {
            Message msg = activity.handler.obtainMessage();
            msg.what = 4;
            msg.obj = dataList;
            activity.handler.sendMessage(msg);
        }
        activity.loadingComments = false;
    }

}
