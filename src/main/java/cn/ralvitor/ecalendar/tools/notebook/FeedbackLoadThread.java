package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Builds a signed request for one page, fetches and parses it on this thread, then posts the
 * outcome to the manager's main handler.
 */
class FeedbackLoadThread extends Thread {
    final FeedbackManager owner;
    final boolean refresh;
    final Context context;
    final int page;
    final FeedbackManager.FeedbackListener listener;
    final int tag;

    FeedbackLoadThread(FeedbackManager feedbackManager, boolean useBackupDomain, Context ctx, int page2,
            FeedbackManager.FeedbackListener fl, int token) {
        owner = feedbackManager;
        refresh = useBackupDomain;
        context = ctx;
        page = page2;
        listener = fl;
        tag = token;
    }

    @Override
    public void run() {
        // Any exception, whether from the network, the package lookup or the JSON, is reported as
        // failure with -1.
        try {
            SyncSettings ss = SyncSettings.getInstance(context.getApplicationContext());
            AppSettings as = AppSettings.getInstance(context.getApplicationContext());
            String devId = AppUtils.hash((as.getDeviceId2() + as.getMacAddress2() + as.getSubscriberId2()).getBytes());
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            JSONObject authInfo = new JSONObject();
            authInfo.put("acctk", ss.getAccessToken());
            authInfo.put("up", "ANDROID");
            authInfo.put("device", ss.getDevice());

            String token = Base64Util.encode(authInfo.toString().getBytes());

            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", System.currentTimeMillis() + "");
            params.put("devid", devId);
            params.put("auth_token", token);
            params.put("uid", ss.getUid());
            params.put("page", page + "");
            params.put("locale", "zh_CN");
            params.put("local_svc_version", pi.versionCode + "");

            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);

            // Signed before app_sign is added, the same way as submitFeedback.
            String sign = AppUtils.getSign(params);
            params.put("app_sign", sign);

            String json = NetworkUtils.getInstance().fetch(ApiUrls.feedbackListUrl, params);

            // The body is parsed here only to read status. parseFeedbackList parses it again to
            // build the items.
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.optInt("status", 0);
            // 1000 means success. Any other status is passed to the listener as the error id.
            if (status == 1000) {
                ArrayList<FeedbackManager.FeedbackItem> result = owner.parseFeedbackList(json);
                owner.mainHandler.post(new PostSuccessRunnable(this, result));
            } else {
                owner.mainHandler.post(new PostErrorRunnable(this, status));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            owner.mainHandler.post(new PostFailureRunnable(this));
        }
    }
}
