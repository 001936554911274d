package cn.ralvitor.ecalendar.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.ralvitor.ecalendar.ECalendar;
import cn.ralvitor.ecalendar.SplashView;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.NotificationIdPrefs;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.UmengPrefs;
import cn.ralvitor.ecalendar.common.RootUtils;
import cn.ralvitor.ecalendar.common.device.DeviceInfo;
import cn.ralvitor.ecalendar.manager.NetworkUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.service.MyService;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton. It binds the push alias, receives payloads, stores deferred messages and
 * schedules them, and posts notifications.
 */
public class PushScheduler {

    private static PushScheduler instance = null;
    private Context context;

    public static synchronized PushScheduler getInstance(Context ctx) {
        if (instance == null) {
            // Stores the application context, not the caller's, because the singleton outlives any
            // activity.
            instance = new PushScheduler(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Rebinds at most once per 3 seconds. The interval is in whole seconds: 10,000 ms since the
     * last stamp gives 10 > 3, so it binds. The stamp is written before the thread starts, so
     * calls made during a bind are skipped.
     */
    public synchronized void refreshIfDue() {
        UmengPrefs manager = new UmengPrefs(ApplicationManager.appContext);
        long lastRequestTime = manager.getLastRegisterPushTime();
        long currentTime = System.currentTimeMillis();
        long interval = (currentTime - lastRequestTime) / 1000;
        if (interval > 3) {
            // 调用Push绑定接口
            manager.setLastRegisterPushTime(System.currentTimeMillis());
            bindAliasAsync(context);
        }
    }

    private PushScheduler(Context context) {
        this.context = context;
    }

    /** 根据cid，调用绑定别名插口 */
    public void bindAliasAsync(final Context context) {
        final String uid = SyncSettings.getInstance(context).getSynAccount();
        final UmengPrefs manager = new UmengPrefs(context);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            manager.setUmengPushRegisterWithAppInfo(false);
            return;
        }
        new AliasBindThread(this, context, uid, manager).start();
    }

    /**
     * Maps the server's tag names to device values. A name listed in the local table is replaced
     * by that value. Any other name is sent as the literal tag.
     */
    void setPushTags(Context context, ArrayList<String> tagsNet) {
        try {
            String city_key = AppSettings.getInstance(context).getCityPairSecond();
            DeviceInfo info = new DeviceInfo(context.getApplicationContext());
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            String channel = DeviceInfo.getChannel(context.getApplicationContext());
            String carrierName = DeviceInfo.getCarrierName(context);
            String network = manager.getActiveNetworkInfo().getTypeName();
            String mobile = DeviceInfo.getModel();
            String os_version = info.getOsVersion();
            String client_version = info.getVersionName();
            String unroot = (RootUtils.isRooted()) ? "root" : "unroot";
            Hashtable<String, String> tags = new Hashtable<String, String>();
            tags.put("city_key", city_key);
            tags.put("channel", channel);
            tags.put("operator", carrierName);
            tags.put("network", network);
            tags.put("mobile", mobile);
            tags.put("os_version", os_version);
            tags.put("client_version", client_version);
            tags.put("is_root", unroot);

            // A null list gives an empty array, so the SDK is still called and receives zero tags.
            Tag[] allTags = new Tag[tagsNet == null ? 0 : tagsNet.size()];

            for (int i = 0; i < allTags.length; i++) {
                String tagNet = tagsNet.get(i);
                if (tags.containsKey(tagNet)) {
                    String value = tags.get(tagNet);
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    Tag tag = new Tag();
                    tag.setName(value);
                    allTags[i] = tag;
                } else {
                    Tag tag = new Tag();
                    tag.setName(tagNet);
                    allTags[i] = tag;
                }
            }
            PushManager.getInstance().setTag(context, allTags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches a payload by click action C.a. Actions 4, 5, 7 and 10 trigger background work
     * only and post nothing. Only JSONException is caught here.
     */
    public static void handlePushMessage(Context context, String payload, String recevTime, String taskId, boolean offline) {
        try {
            JSONObject jsonObj = new JSONObject(payload);
            JSONObject jsonC = jsonObj.optJSONObject("C");// 点击行为
            if (jsonC != null) {
                int action = jsonC.optInt("a");
                if (action == 4) {
                    new Thread(new SyncRunnable()).start();
                } else if (action == 5) {
                    SynService.startSyncIfNeeded(context);
                } else if (action == 7) {
                    PeacockManager pm = PeacockManager.getInstance(context, AppConstants.exitPageDir);
                    new Thread(new AdDataRunnable(pm, context)).start();
                } else if (action == 10) {
                    try {
                        context.startService(new Intent(context, MyService.class));
                    }catch (Exception e){
                        // 启动服务失败时忽略
                    }
                } else {
                    // A missing "h" gives -1, which passes the <= 7 test. So untagged messages are
                    // handled like tagged ones.
                    int tag_id = jsonC.optInt("h", -1);// 类别对应的tag_id
                    if (action == 8 || tag_id <= 7 ) {
                        String textlink = jsonC.optString("e");
                        int open_type = jsonC.optInt("d");

                        int back_jump = jsonC.optInt("f");
                        int static_type = jsonC.optInt("g");

                        long l_id = jsonObj.optLong("D");
                        long exp_date = jsonObj.optLong("E");
                        // Nothing is stored or shown without a text link ("e").
                        if(TextUtils.isEmpty(textlink)){
                            return;
                        }

                        // 离线数据存入数据库
                        if (l_id != 0 || exp_date != 0) {
                            CalendarDbManager.getInstance(context).saveMessage(textlink, 0, open_type, back_jump, payload, "" + l_id, "" + exp_date, recevTime, 0, tag_id, taskId);
                        }

                        if (!ECalendarPrefs.getInstance(context).isMessageType(tag_id)) {
                            return;
                        }

                        // A message with neither D nor E, or one delivered offline, is shown now.
                        // Otherwise all stored messages are rescheduled.
                        if (l_id == 0 && exp_date == 0 || offline) {// 无离线数据
                            String title = jsonObj.optString("A");
                            String msg = jsonObj.optString("B");
                            String url = "";
                            String web_title = "";
                            if (action == 1) {// 跳转url
                                url = jsonC.optString("b");
                            } else {
                                web_title = jsonC.optString("b");
                            }
                            String icon = jsonC.optString("i");
                            int code = getPushCode(context, action, tag_id);
                            showNotification(context, code, title, msg, msg, recevTime, action, back_jump, url, title, web_title, textlink, icon, taskId);
                        } else {// 有离线数据，延后发push
                            scheduleStoredPushes(context);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the notification id. Action 8 and tags 1 and 4 use fixed ids, so a newer message
     * replaces the older one. Tags 2, 3, 5, 6 and 7 subtract a per-tag counter; for example, tag 2
     * with counter 3 gives -90433. Any other tag falls back to -90400, the same as tag 1.
     */
    private static int getPushCode(Context context, int action, int tag_id) {
        int code = -90400;
        if (action == 8) {
            code = -90500;
        } else if (tag_id == 1) {
            code = -90400;
        } else if (tag_id == 4) {
            code = -90100;
        } else {
            switch (tag_id) {
                case 2:
                    int nid = NotificationIdPrefs.getInstance(context).nextNotificationId(tag_id);
                    code = -90430 - nid;
                    break;
                case 3:
                    nid = NotificationIdPrefs.getInstance(context).nextNotificationId(tag_id);
                    code = -90440 - nid;
                    break;
                case 5:
                    nid = NotificationIdPrefs.getInstance(context).nextNotificationId(tag_id);
                    code = -90420 - nid;
                    break;
                case 6:
                    nid = NotificationIdPrefs.getInstance(context).nextNotificationId(tag_id);
                    code = -90410 - nid;
                    break;
                case 7:
                    nid = NotificationIdPrefs.getInstance(context).nextNotificationId(tag_id);
                    code = -90450 - nid;
                    break;
                default:
                    break;
            }
        }
        return code;
    }

    /**
     * Schedules an alarm for each pending row whose tag type the user still allows. Rows of other
     * types are skipped but left in the table.
     */
    public static void scheduleStoredPushes(Context context) {
        Cursor mCursor = CalendarDbManager.getInstance(context).queryPendingMessages();
        if (mCursor != null && mCursor.moveToFirst()) {
            do {
                int tag_id = mCursor.getInt(mCursor.getColumnIndex("tag"));// 标签类别
                if (!ECalendarPrefs.getInstance(context).isMessageType(tag_id)) {
                    continue;
                }
                int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                String uuid = mCursor.getString(mCursor.getColumnIndex("uuid"));
                long pushStartTime = mCursor.getLong(mCursor.getColumnIndex("push_stime"));
                long pushEndTime = mCursor.getLong(mCursor.getColumnIndex("push_etime"));
                long time = randomTimeBetween(pushStartTime, pushEndTime);
                scheduleAlarm(context, id, uuid, time);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * Picks a time in [start, end) other than start, retrying otherwise. For example, start 1000,
     * end 5000 and random 0.5 give 3000. Bounds that are equal or one apart return start at once.
     */
    private static long randomTimeBetween(long startTime, long endTime) {
        if (Math.abs(endTime - startTime) <= 1) // 开始时间與结束时间相等
            return startTime;
        long time = (long) (Math.random() * (endTime - startTime)) + startTime;
        if (time != startTime && time != endTime)
            return time;
        return randomTimeBetween(startTime, endTime);
    }

    /**
     * The request code is -10000 - dbId; row 12 gives -10012. Each row therefore gets its own
     * PendingIntent, and FLAG_CANCEL_CURRENT replaces an earlier alarm for the same row. The
     * receiver gets only the uuid.
     */
    private static void scheduleAlarm(Context context, int dbId, String uuid, long time) {
        AlarmManager amm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent("cn.ralvitor.ecalendar_ACTION_SHOW_PUSH_MSG");
        i.putExtra("uuid", uuid);
        PendingIntent pi = PendingIntent.getBroadcast(context, -10000 - dbId, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AppUtils.setAlarm(amm, AlarmManager.RTC_WAKEUP, time, pi);
    }

    /** 显示推送 **/
    public static void showNotification(Context ctx, int notificationId, String titleText, String contextDesc, String tickerText, String msgId, int firstJumpType,
                                        int backJumpType, String webUrl, String webTitle, String targetId, String dbId, String openContent, String taskId) {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx);

        Intent resultIntent = null;
        PendingIntent contentIntent = null;
        if(firstJumpType == 8){
            AppUtils.logDebug("t_id->" + targetId + " opencontent->" + openContent);
            // Action 8 applies only when displayMode >= 15 and targetId is "2". In every other
            // case nothing is posted.
            if(AppConstants.displayMode >= 15 && TextUtils.equals(targetId,"2")) {
                resultIntent = new Intent("cn.ralvitor.ecalendar_ACTION_JUMP_TO_THIRD_APP");
                resultIntent.putExtra("id", targetId);
                resultIntent.putExtra("opencontent", openContent);
                contentIntent = PendingIntent.getBroadcast(ctx, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }else return;
        }else {
            resultIntent = new Intent(ctx, ECalendar.class);
            resultIntent.putExtra(SplashView.startActivityExtra, 6);
            resultIntent.putExtra(PushIntentHelper.EXTRA_MESSAGE_ID, msgId);
            resultIntent.putExtra(PushIntentHelper.EXTRA_TASK_ID, taskId);
            resultIntent.putExtra(PushIntentHelper.EXTRA_FIRST_JUMP_TYPE, firstJumpType);
            resultIntent.putExtra(PushIntentHelper.EXTRA_BACK_JUMP_TYPE, backJumpType);
            resultIntent.putExtra(PushIntentHelper.EXTRA_WEB_URL, webUrl);
            resultIntent.putExtra(PushIntentHelper.EXTRA_WEB_TITLE, webTitle);
            resultIntent.putExtra(PushIntentHelper.EXTRA_TARGET_ID, targetId);
            // A unique action makes each intent distinct. Without it, every notification would
            // share request code 0, and FLAG_UPDATE_CURRENT would overwrite the extras of earlier,
            // still-visible ones.
            resultIntent.setAction("push_" + System.currentTimeMillis());
            contentIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // An empty title falls back to the app name.
        mBuilder.setContentTitle(TextUtils.isEmpty(titleText) ? ctx.getString(R.string.app_name3) : titleText)
                .setContentText(contextDesc)
                .setSmallIcon(AppUtils.getNotificationIcon())
                .setAutoCancel(true)
                .setTicker(tickerText)
                .setContentIntent(contentIntent);

        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        // From 07:00 to 20:59 all defaults apply (-1 is DEFAULT_ALL); outside those hours, lights
        // only.
        if (hour >= 7 && hour < 21) {
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        }

        Notification mNotification = mBuilder.build();
        mNotificationManager.notify(notificationId, mNotification);

        PushManager.getInstance().sendFeedbackMessage(ApplicationManager.appContext, taskId, msgId, 90005);
        // 修改状态
        CalendarDbManager.getInstance(ctx).markMessageNoticed("" + dbId);
        ctx.sendBroadcast(new Intent("cn.ralvitor.ecalendar_ACTION_RECEIVE_SYS_FEEDBACK_MSG"));
    }

}
