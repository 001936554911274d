package cn.ralvitor.ecalendar.tools.pubnotice.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.bean.Comment;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.Base64Util;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeCategory;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.model.NoticeList;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNotice;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeDetail;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PubNoticeRank;
import cn.ralvitor.ecalendar.tools.pubnotice.model.PublicNoticeCard;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 缓存订阅公众提醒
 */
public class PubNoticeCache {
    public final String cacheName = "PublicNoticeDailyCache";

    public interface SimpleCallback {
        void onResult(boolean success);
    }

    public interface NoticeListCallback {
        void onResult(boolean success, ArrayList<PublicNoticeCard> data, int pageCount);
    }

    public interface CategoryListCallback {
        void onResult(boolean success, ArrayList<NoticeCategory> data, int cacheTime, int pageCount);
    }

    public interface NoticePageCallback {
        void onResult(boolean success, ArrayList<PubNotice> data, int cacheTime, int pageCount);
    }

    public interface NoticeSummaryCallback {
        void onResult(boolean success, NoticeList list);
    }

    public interface NoticeDetailCallback {
        void onResult(boolean success, PubNoticeDetail detail);
    }

    public interface RankListCallback {
        void onResult(boolean success, int pageCount, int index, int type, ArrayList<PubNoticeRank> data);
    }

    public interface NoticeInfoCallback {
        void onResult(boolean success, NoticeDetail noticeDetail, int timeType);
    }

    public interface DualListCallback {
        void onResult(boolean success, int type, int page, ArrayList<Comment> list1, ArrayList<Comment> list2);
    }

    /**
     * Holds the application context, so passing an activity does not keep it alive.
     */
    public static PubNoticeCache getInstance(Context context) {
        if (instance == null) {
            instance = new PubNoticeCache(context.getApplicationContext());
        }
        return instance;
    }

    private static PubNoticeCache instance;

    String versionCode = "";
    Context context;
    AppSettings settings;
    SyncSettings account;
    private ECalendarPrefs dbHelper;
    private ExecutorService executor;
    private String channel = "";
    private String versionName = "";

    /**
     * If device info cannot be read, versionCode, versionName and channel stay empty strings and
     * are still sent.
     */
    private PubNoticeCache(Context context) {
        try {
            DeviceInfo mDeviceInfo = new DeviceInfo(context);
            versionCode = mDeviceInfo.getVersionCode() + "";
            versionName = mDeviceInfo.getVersionName();
            channel = DeviceInfo.getChannel(context);
        } catch (Exception e) {
        }
        this.context = context;
        settings = AppSettings.getInstance(context);
        account = SyncSettings.getInstance(context);
        dbHelper = ECalendarPrefs.getInstance(context);
        // Cached pool with no upper bound. Every load runs on a background thread, and calls are
        // not ordered against each other.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Fills params in place. app_sign must be added last, because it is computed over everything
     * else in params, and a parameter added after signing is not covered.
     */
    void addSignedParams(Hashtable<String, String> params) {
        try {
            // devid is a hash of device id, MAC address and subscriber id joined in that order.
            // Changing the order changes the id.
            String hasshmacStr =
                    settings.getDeviceId2() + settings.getMacAddress2() + settings.getSubscriberId2();
            hasshmacStr = AppUtils.hashBytes(hasshmacStr.getBytes());

            JSONObject root = new JSONObject();
            root.put("acctk", account.getSynPassword());
            root.put("up", "ANDROID");
            root.put("device", account.getSynDeviceUuid());
            // auth_token is the Base64 of the JSON text holding acctk, up and device.
            String base64Auth = Base64Util.encode(root.toString().getBytes());

            params.put("app_key", "YOUR_APP_KEY");
            // Milliseconds since the epoch.
            params.put("app_ts", "" + System.currentTimeMillis());
            params.put("uid", account.getSynAccount());
            params.put("devid", hasshmacStr);
            params.put("auth_token", base64Auth);
            // 版本号
            params.put("ver_code", versionCode);
            params.put("ver_name", versionName);
            // 渠道
            params.put("channel", channel);
            params.put("city_key", AppSettings.getInstance(context).getCityPairSecond());

            // Network details are added before signing so that app_sign covers them.
            NetworkUtils.addNetworkInfo(ApplicationManager.appContext, params);
            String signature = AppUtils.signParams(params);
            params.put("app_sign", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 加载每日 热门 订阅列表
    public void loadNoticeList(NoticeListCallback listener){
        executor.execute(new DailyNoticeLoader(this, listener));
    }

    // 加载订阅分类
    public void loadCategories(final int page, CategoryListCallback listener) {
        executor.execute(new CategoryListTask(this, page, listener));
    }

    // 加载分类公众提醒
    public void loadNoticePage(long categoryId, final int page, NoticePageCallback listener) {
        executor.execute(new ReminderListTask(this, page, categoryId, listener));
    }

    // 加载已经添加的公众提醒
    public void loadNoticeSummaries(NoticeSummaryCallback listener) {
        executor.execute(new UserReminderListTask(this, listener));
    }

    // 订阅详情
    public void loadNoticeDetail(long id, NoticeDetailCallback listener) {
        executor.execute(new NoticeDetailTask(this, id, listener));
    }

    // 订阅人排名列表
    public void loadRanking(long id, final int page, final int type, RankListCallback listener) {
        executor.execute(new RankListTask(this, page, type, id, listener));
    }

    // 订阅提醒
    public void subscribeNotice(PubNotice data, Activity activity, SimpleCallback listener) {

        // Logged-out users go through a local add task and logged-in users through the server
        // subscribe task.
        if (TextUtils.isEmpty(account.getSynAccount())) {
            executor.execute(new NoLoginAddTask(this, data, listener, activity));
        } else {
            executor.execute(new SubscribeTask(this, data, listener, activity));
        }
    }

    // 取消公众提醒
    public void unsubscribeNotice(long id, Activity activity, SimpleCallback listener) {

        // Same rule as subscribing: with no sync account the notice is removed locally, otherwise
        // the subscription is cancelled on the server.
        if (TextUtils.isEmpty(account.getSynAccount())) {
            // 未登录
            executor.execute(new RemoveNoticeTask(this, activity, id, listener));
        } else {
            executor.execute(new CancelSubscribeTask(this, id, listener, activity));
        }
    }

    public void setNoticeTime(long id, Activity activity, JSONObject data, SimpleCallback listener) {

        executor.execute(new SetNoticeTimeTask(this, id, data, listener, activity));
    }

    // 加载打卡信息
    public void checkIn(long id, int newChallenge, NoticeInfoCallback listener) {
        executor.execute(new CheckInTask(this, newChallenge, id, listener));
    }

    // 加载打卡列表
    public void loadComments(long id, final int page, DualListCallback listener) {
        executor.execute(new CommentListTask(this, id, page, listener));
    }

    // 未登录自动订阅
    public void batchSubscribe(JSONObject node, SimpleCallback listener) {

        // node holds {"ids": [...]}, as built by PubNoticeManager.syncLocalIds.
        executor.execute(new BatchSubscribeTask(this, node, listener));
    }

    public void addNoticeNoLogin(String noticeId) {
        executor.execute(new AddNoticeNoLoginTask(this, noticeId));
    }
}
