/*
 * Collects what is to be shared, hands it to the chosen channel and routes WeChat's reply back to
 * the share dialog. A caller fills the content through setShareInfo and the setters, and
 * ShareDialog registers one action per key. shareTo looks the action up and starts its share
 * thread. On that thread prepare builds the SDK objects, fetches a link when only an event sid is
 * known, waits for or downloads the image and copies the content into the content fields. WeChat
 * results arrive through the static showResult and reach the dialog's handler.
 */
package cn.ralvitor.ecalendar.tools.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.common.ApiUrls;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.share.platform.ShareProcessorTemplate;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The shared share state: what is shared (title, text, link, image), the channel actions
 * registered by ShareDialog under their keys (1 WeChat friend, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone,
 * 6 copy, 7 other apps, 8 Momo/SMS/life post), and the results WeChat reports back. One instance
 * serves the whole app.
 */
public class ShareBase {
    /**
     * Used by prepare only when setMchAndAppId left no partner app id.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The only id the Tencent instance is ever created with.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** 微信分享结果，由 WXEntryActivity 设置 */
    public static boolean succeeded = false;
    public static boolean cancelled = false;
    public static boolean failed = false;
    /** 有一次分享成功，首页据此检查分享任务 */
    public static boolean hasShared = false;
    /** 微信分享成功，等详情页回到前台时处理 */
    public static boolean pendingShareResult = false;

    /**
     * Created by the first getInstance and dropped only by cleanup.
     */
    private static ShareBase instance = null;
    /** 合作方页面指定的商户号和微信 appid */
    private static String mchId = "";
    /**
     * "" means no partner id is set, and prepare then falls back to WX_APP_ID.
     */
    private static String weixinAppId = "";

    public Activity activity;
    public Context context;
    /** 分享结果发往此 handler（ShareDialog 的消息处理） */
    public Handler handler;
    public HashMap<Integer, ShareProcessorTemplate> shareActions = new HashMap<Integer, ShareProcessorTemplate>();

    public String title = "";
    public String content = "";
    public String shareUrl = "";
    public String imageUrl = "";
    public String imagePath = "";
    /** 分享的日程在服务器上的 sid，没有链接时用它向服务器申请链接 */
    public String eventSid = "";
    public int shareType = 0;
    /** 不向服务器申请分享链接 */
    public boolean skipRequest = false;
    /** 分享图片由调用方稍后生成（截图），分享前等它写好 */
    public boolean preloaded = false;

    // prepare 填写，各分享渠道复制
    public String contentTitle;
    public String contentBody;
    public String contentId;
    public String contentUrl;
    public String oneMessage;
    public boolean isFullApp = true;
    public boolean isNeedNewArt = false;
    public boolean isShareArticle = false;
    public IWXAPI wxApi;
    public Tencent tencent;
    private String wxApiAppId;

    private ShareProcessorTemplate currentAction;

    private ShareBase(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Later calls only swap the activity; context stays the application context taken from the
     * first activity.
     */
    public static ShareBase getInstance(Activity activity) {
        if (instance == null) {
            instance = new ShareBase(activity);
        }
        instance.activity = activity;
        return instance;
    }

    /** 退出应用时释放 */
    public static void cleanup() {
        // Drops the references held through the static instance so the activity and handler are
        // not kept alive; the next getInstance builds a new one.
        if (instance != null) {
            instance.activity = null;
            instance.handler = null;
            instance.shareActions.clear();
        }
        instance = null;
    }

    public static void setMchAndAppId(String mchId, String appId) {
        // Nulls become "" so the TextUtils.isEmpty check in prepare treats them as unset.
        ShareBase.mchId = mchId == null ? "" : mchId;
        ShareBase.weixinAppId = appId == null ? "" : appId;
    }

    /** 同 setMchAndAppId */
    public static void setWeixinContent(String mchId, String appId) {
        setMchAndAppId(mchId, appId);
    }

    /**
     * WeChat's answer to a share: 0 success, 1 cancelled, 2 failed. It reaches the open share
     * dialog as message 1 (success), 0 (finished) or 2 (failure).
     */
    public static void showResult(Activity activity, int result) {
        // Only success sets these flags, and this class never clears them.
        if (result == 0) {
            hasShared = true;
            pendingShareResult = true;
        }
        AppUtils.log("share--->weixin result:" + result + " mch:" + mchId);
        // Result 0 sends 1, result 1 sends 0, and any other value (2, or e.g. 5) sends 2. When no
        // handler is set, only the flags record the outcome.
        if (instance != null && instance.handler != null) {
            if (result == 0) {
                instance.handler.sendEmptyMessage(1);
            } else if (result == 1) {
                instance.handler.sendEmptyMessage(0);
            } else {
                instance.handler.sendEmptyMessage(2);
            }
        }
    }

    /** 清空上一次的分享内容 */
    public void reset() {
        // skipRequest, the handler, the registered actions, the SDK objects and the content fields
        // copied by prepare are kept.
        title = "";
        content = "";
        shareUrl = "";
        imageUrl = "";
        imagePath = "";
        eventSid = "";
        shareType = 0;
        preloaded = false;
    }

    /**
     * @param imagePath 本地图片路径
     * @param url       分享链接
     */
    public void setShareInfo(String title, String content, String imagePath, String url) {
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.imagePath = imagePath == null ? "" : imagePath;
        this.shareUrl = url == null ? "" : url;
    }

    public void setImagePath(String path) {
        imagePath = path == null ? "" : path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImageUrl(String url) {
        imageUrl = url == null ? "" : url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setShareType(int type) {
        shareType = type;
    }

    public void addShareAction(int key, ShareProcessorTemplate action) {
        shareActions.put(key, action);
    }

    /** 用 key 对应的渠道分享，渠道未注册时什么也不做 */
    public void shareTo(int key) {
        // Kept in currentAction so cancelShare can reach the thread this action starts.
        ShareProcessorTemplate action = shareActions.get(key);
        if (action == null) {
            AppUtils.log("share--->no action for " + key);
            return;
        }
        currentAction = action;
        action.startShareThread();
    }

    /** 同 shareTo */
    public void share(int key) {
        shareTo(key);
    }

    /** 同 shareTo */
    public void setPlatform(int key) {
        shareTo(key);
    }

    public void cancelShare() {
        // Does nothing until an action has been started and has created its thread.
        if (currentAction != null && currentAction.shareThread != null) {
            currentAction.shareThread.cancel();
        }
    }

    /**
     * Runs on the share thread before the action copies the fields: sets up the WeChat and QQ
     * APIs, asks the server for a link when only the event's sid is known, and makes sure an image
     * share has a local file.
     */
    public void prepare(ShareProcessorTemplate action) {
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
        String appId = TextUtils.isEmpty(weixinAppId) ? WX_APP_ID : weixinAppId;
        // The API is rebuilt and registered again whenever the chosen app id differs from the one
        // it was made with, e.g. after setMchAndAppId switches the partner id.
        if (wxApi == null || !TextUtils.equals(appId, wxApiAppId)) {
            wxApi = WXAPIFactory.createWXAPI(context, appId, false);
            wxApi.registerApp(appId);
            wxApiAppId = appId;
        }
        if (tencent == null) {
            tencent = Tencent.createInstance(QQ_APP_ID, context);
        }

        // A failed request returns "", so shareUrl stays empty and the next prepare asks again.
        if (TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(eventSid) && !skipRequest) {
            shareUrl = requestShareUrl(eventSid);
        }
        contentTitle = title;
        contentBody = content;
        contentId = eventSid;
        contentUrl = shareUrl;
        // True for any link, whether it was given by the caller or fetched from the server.
        isShareArticle = !TextUtils.isEmpty(contentUrl);

        if (preloaded && !TextUtils.isEmpty(imagePath)) {
            // The caller writes the screenshot right after the dialog shows; wait up to 2 s.
            File file = new File(imagePath);
            // If the file is still missing after the wait, imagePath is kept as it is and the
            // share goes on.
            for (int i = 0; i < 20 && !file.exists(); i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        // A download happens only when no local path is set, so a preloaded screenshot path is
        // never replaced.
        if (TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imageUrl)) {
            imagePath = downloadImage(imageUrl);
        }
    }

    /**
     * 向服务器申请日程的分享链接，失败时返回 ""
     */
    private String requestShareUrl(String sid) {
        try {
            SyncSettings syn = SyncSettings.getInstance(context);
            JSONObject token = new JSONObject();
            token.put("acctk", syn.getSynPassword());
            token.put("up", "ANDROID");
            token.put("device", syn.getSynDeviceUuid());
            Hashtable<String, String> params = new Hashtable<String, String>();
            params.put("app_key", "YOUR_APP_KEY");
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("uid", syn.getSynAccount());
            // The token is the Base64 form of a JSON object holding the sync password, the
            // platform "ANDROID" and the device uuid.
            params.put("auth_token", Base64Util.encode(token.toString().getBytes()));
            params.put("sid", sid);
            params.put("locale", "zh_CN");
            NetworkUtils.addCommonParams(ApplicationManager.appContext, params);
            // The sign is computed from the table as filled so far, so it has to stay the last
            // parameter added.
            params.put("app_sign", AppUtils.getSign(params));
            String result = NetworkUtils.getInstance().doGet(ApiUrls.shareRequestUrl, params);
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // Status 1000 is success: the url is read from the "data" object, or from the top
                // level when there is none. Any other status, an empty reply or an exception
                // yields "".
                if (json.optInt("status") == 1000) {
                    JSONObject data = json.optJSONObject("data");
                    return data != null ? data.optString("url", "") : json.optString("url", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 把网络图片存到临时目录，失败时返回 ""
     */
    private String downloadImage(String url) {
        File dir = new File(AppConstants.tempDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the url's hash, so the same url reuses its file; a hashCode of -1
        // gives "share_ffffffff.jpg".
        File file = new File(dir, "share_" + Integer.toHexString(url.hashCode()) + ".jpg");
        // An empty file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file would have a non-zero length and pass the cache check above,
            // so it is deleted.
            file.delete();
            return "";
        } finally {
            // Runs on every path, including the early return on a non-200 reply.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
