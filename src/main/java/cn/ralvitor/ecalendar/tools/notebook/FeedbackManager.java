package cn.ralvitor.ecalendar.tools.notebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.LifeRequestUtils;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that posts feedback and loads feedback pages. Results of a load reach the listener
 * through mainHandler on the main looper.
 */
public class FeedbackManager {
    private static FeedbackManager instance = new FeedbackManager();
    private String cacheKey = "feedBackList";
    Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Overwritten by every parseFeedbackList call. They are read later, when the success runnable
     * runs on the main thread.
     */
    int page = 0;
    int total = 0;

    /**
     * tag echoes the token given to loadPage so callers can match responses. errorId is the server
     * status, or -1 when an exception occurred.
     */
    public static interface FeedbackListener {
        public void onLoadError(int tag, int errorId);
        public void onLoadSuccess(int tag, ArrayList<FeedbackItem> list, int page, int total);
    }
    
    /**
     * Defaults make missing JSON fields read as "" or 0. The parser always overwrites type.
     */
    public static class FeedbackItem {
        protected JSONObject rawJson;
        public int id = 0;
        public String avatarUrl = "";
        public String nick = "";
        public String lastUserNick = "";
        public String lastUserAvatar = "";
        public String lastUserTag = "";
        public String coverUrl = "";
        public String text = "";
        public ArrayList<CharSequence> richText = null;
        public String shareLink = "";
        public String goOutUrl = "";
        public String createTime = "";
        public ArrayList<String> imageUrls = new ArrayList<String>();
        public int commentCount = 0;
        public int isMine = 0;
        public int status = 0;
        public String type = "PHOTO";
        public String callbackData = "";
    }

    public static FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }

        return instance;
    }

    /**
     * Returns the raw response body, or "" when building the auth token throws a JSONException.
     * useBackupDomain selects the business publish URL.
     */
    public String submitFeedback(Context ctx, String msg, String cover, String coverWidth, String coverHeight,
            String attachments, String logUrl, boolean useBackupDomain) {
        String json = "";
        
        SyncSettings ss = SyncSettings.getInstance(ctx.getApplicationContext());
        AppSettings as = AppSettings.getInstance(ctx.getApplicationContext());
        // Device id is the hash of IMEI, MAC address and Android ID joined in that order.
        String devId = AppUtils.hash((as.getDeviceId2() + as.getMacAddress2() + as.getSubscriberId2()).getBytes());
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            JSONObject authInfo = new JSONObject();
            authInfo.put("acctk", ss.getAccessToken());
            authInfo.put("up", "ANDROID");
            authInfo.put("device", ss.getDevice());

            // The auth token is Base64 of the JSON object {acctk, up, device}.
            String token = Base64Util.encode(authInfo.toString().getBytes());

            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", System.currentTimeMillis() + "");
            params.put("devid", devId);
            params.put("auth_token", token);
            params.put("uid", ss.getUid());
            params.put("content", msg);
            params.put("cover", cover);
            params.put("cover_width", coverWidth + "");
            params.put("cover_height", coverHeight + "");
            params.put("attachment_address", attachments);
            params.put("locale", "zh_CN");
            params.put("local_svc_version", pi.versionCode + "");
            // log_url is sent only when it is non-empty.
            if (!TextUtils.isEmpty(logUrl)) {
                params.put("log_url", logUrl);
            }

            params.put("client_info", AppUtils.getClientInfo(ApplicationManager.appContext));
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);

            // The signature covers every parameter, including the common ones, and is taken before
            // app_sign is added. A parameter added after this line would be unsigned.
            String sign = AppUtils.getSign(params);
            params.put("app_sign", sign);
            
            AppUtils.log(AppUtils.getSign(params));
            
            NetworkUtils client = NetworkUtils.getInstance();
            if (useBackupDomain) {
                json = client.post(ApiUrls.feedbackPublishBusinessUrl, params);
            } else {
                json = client.post(ApiUrls.feedbackPublishUrl, params);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return json;
    }
    
    /**
     * Runs on a new thread and returns at once. The outcome arrives on the main thread with token
     * as the tag.
     */
    public void loadPage(int token, Context context, int page, FeedbackListener listener, boolean useBackupDomain) {
        Thread worker = new FeedbackLoadThread(this, useBackupDomain, context, page, listener, token);
        worker.start();
    }
    
    /**
     * Returns an empty list for a status other than 1000. On a parse error it returns the items
     * read so far. page and total default to 1 when absent.
     */
    final ArrayList<FeedbackItem> parseFeedbackList(String json) {
        ArrayList<FeedbackItem> list = new ArrayList<FeedbackManager.FeedbackItem>();
        
        try {
            JSONObject jsonObject = new JSONObject(json);
            page = jsonObject.optInt("page", 1);
            total = jsonObject.optInt("total", 1);
            int status = jsonObject.optInt("status");
            if (status == 1000) {
                JSONArray array = jsonObject.optJSONArray("data");
                int num = 0;
                if (array != null) {
                    num = array != null ? array.length() : 0;
                }
                
                for (int i = 0; i < num; i++) {
                    JSONObject itemObj = array.getJSONObject(i);
                    FeedbackItem item = new FeedbackItem();
                    
                    String msgType = itemObj.optString("type", "");
                    
                    FeedbackItem notice = new FeedbackItem();
                    notice.id = itemObj.optInt("id", 0);
                    notice.type = msgType;

                    // only rich text and photo posts are listed
                    if (notice.type.equals("RTEXT")) {
                        notice.text = itemObj.optString("summary", "");
                    } else if (notice.type.equals("PHOTO")) {
                        notice.text = itemObj.optString("content", "");
                    } else {
                        continue;
                    }
                    
                    JSONObject userObj = itemObj.optJSONObject("user");
                    if (userObj != null) {
                        notice.nick = userObj.optString("nick", "");
                        notice.avatarUrl = userObj.optString("avatar", "");
                        notice.lastUserNick = userObj.optString("last_user_nick", "");
                        notice.lastUserAvatar = userObj.optString("last_user_avatar", "");
                        notice.lastUserTag = userObj.optString("last_user_tag", "");
                    }
                    
                    JSONObject coverObj = itemObj.optJSONObject("cover");
                    if (coverObj != null) {
                        notice.coverUrl = coverObj.optString("url", "");
                    }
                    
                    // attachment_address holds JSON as a string and is parsed separately. A
                    // malformed value ends parsing of the rest of the list.
                    String attachStr = itemObj.optString("attachment_address", "");
                    if (!TextUtils.isEmpty(attachStr)) {
                        JSONObject attachObj = new JSONObject(attachStr);
                        JSONArray imgArray = attachObj.optJSONArray("img");
                        int numImgs = 0;
                        if (imgArray != null) {
                            numImgs = imgArray != null ? imgArray.length() : 0;
                        }
                        
                        for (int j = 0; j < numImgs; j++) {
                            String imgUrl = imgArray.getString(j);
                            notice.imageUrls.add(imgUrl);
                        }
                    }
                    
                    notice.shareLink = itemObj.optString("share_link", "");
                    notice.goOutUrl = itemObj.optString("go_out", "");
                    notice.createTime = itemObj.optString("create_time", "");

                    // Needs both text and goOutUrl, so it must stay after both are set.
                    notice.richText = LifeRequestUtils.getInstance().linkifyUrls(ApplicationManager.appContext, notice.text, notice.goOutUrl);
                    
                    JSONObject statsObj = itemObj.optJSONObject("stats");
                    if (statsObj != null) {
                        notice.commentCount = statsObj.optInt("comments", 0);
                    }

                    notice.isMine = itemObj.optInt("is_my_post", 0);
                    
                    notice.status = 0;
                    notice.callbackData = itemObj.optString("callbackData", "");
                    
                    // With no attachment images, the cover becomes the single image, so imageUrls
                    // is non-empty whenever either exists.
                    if (notice.imageUrls.size() == 0 && !TextUtils.isEmpty(notice.coverUrl)) {
                        notice.imageUrls.add(notice.coverUrl);
                    }
                    
                    // Keeps the unparsed item alongside the extracted fields.
                    notice.rawJson = itemObj;
                    list.add(notice);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return list;
    }
}
