package cn.ralvitor.ecalendar.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.bean.CalendarEvent;
import cn.ralvitor.ecalendar.bean.PublicNoticeItem;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.GlobalData;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.service.NotificationHelper;
import cn.ralvitor.ecalendar.service.RingService;
import cn.ralvitor.ecalendar.tools.life.ETADLayout;
import cn.ralvitor.ecalendar.tools.notebook.RecordsDetialsActivity;
import cn.ralvitor.ecalendar.tools.notice.NoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.pubnotice.detail.PublicNoticeDetailActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoEditActivity;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.PeacockManager;

import java.util.Calendar;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen reminder for either a public notice (PublicNoticeItem) or an own alarm (CalendarEvent).
 * isPublicNotice decides which of the two fields is filled, and every branch below checks it
 * first.
 */
public class AlarmRemindActivity extends EFragmentActivity implements View.OnClickListener, RemindView {
    LinearLayout alarmLayout;
    ETNetworkImageView coverImage;
    int alarmId = -1;
    CalendarEvent alarmNotice = null;
    private PublicNoticeItem publicNotice = null;
    ECalendarPrefs configManager;
    private CloseNoticeReceiver closeReceiver;
    private RemindScrollView scrollView;
    private TextView titleText, timeText, snoozeText, tipsText, closeText, subTimeText;
    private ImageView closeImage;
    private boolean paused = false;
    private boolean pendingRefresh = false;
    private int snoozeInterval = 0;
    AdDexBean noticeData;
    boolean pendingFlag = false;
    RemindRequester reminderHelper;
    boolean isPublicNotice = false;
    private boolean isFromNotification = false;
    private boolean hasNoticeData = false;
    boolean finishedFlag = false;
    private Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        Window window = getWindow();
        // These flags let the reminder show over the lock screen and switch the screen on when it
        // starts.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        try {
            if (bundle != null) {
                isPublicNotice = bundle.getBoolean("isPublicNotice", false);
                // The festival id wins over alarmId. -1 means the extra is absent, so alarmId
                // stays -1 only when neither extra was passed.
                int festivalId = bundle.getInt("festvial_id", -1);
                int notceId = bundle.getInt("alarmId", -1);
                alarmId = festivalId == -1 ? notceId : festivalId;
                // This asks any instance already showing the same notice to close. This instance
                // registers its own receiver only later, in showDateInfo, so it never closes
                // itself here.
                Intent intent = new Intent("Action_closeCurrentActivity");
                intent.putExtra("noticeId", alarmId);
                intent.putExtra("isPublicNotice", isPublicNotice);
                sendBroadcast(intent);
                isFromNotification = bundle.getBoolean("isFromNotifycation", false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_alarm_remind);
        initViews();
        initPeacock();
        configManager = ECalendarPrefs.getInstance(hostActivity);
        reminderHelper = new RemindRequester(this, hostActivity);
        // Loading runs off the main thread. The views, prefs and reminderHelper must already exist
        // before it starts.
        new Thread(new AlarmRefreshRunnable(this)).start();
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    private void initViews() {
        alarmLayout = (LinearLayout) findViewById(R.id.ll_alarm_remind);
        scrollView = (RemindScrollView) findViewById(R.id.remind_scroll);
        scrollView.setScrollOnListener(scrollListener);
        titleText = (TextView) findViewById(R.id.text_title);
        timeText = (TextView) findViewById(R.id.text_time);
        snoozeText = (TextView) findViewById(R.id.text_snooze);
        coverImage = (ETNetworkImageView) findViewById(R.id.iv_cover);
        tipsText = (TextView) findViewById(R.id.text_tips);
        closeText = (TextView) findViewById(R.id.text_close);
        subTimeText = (TextView) findViewById(R.id.text_time_2);
        closeImage = (ImageView) findViewById(R.id.image_close);
        closeImage.setOnClickListener(this);
    }

    private void initPeacock() {
        PeacockManager peacockManager = PeacockManager.getInstance(getApplicationContext(), AppConstants.exitPageDir);
        new Thread(new AdLoadRunnable(this, peacockManager)).start();
    }

    private void stopRing(String from) {
        Intent intent = new Intent(hostActivity, RingService.class);
        stopService(intent);
    }

    /**
     * Bobs the layout 10dp up and back without end, 500 ms each way. clearAnimation first keeps
     * repeated calls from stacking animations.
     */
    final void startShakeAnimation() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -AppUtils.dip2px(hostActivity, 10.0F));
        ta.setDuration(500);
        ta.setRepeatCount(-1);
        ta.setRepeatMode(Animation.REVERSE);
        alarmLayout.clearAnimation();
        alarmLayout.setAnimation(ta);
        ta.start();
    }

    /**
     * Events that arrive while paused are only flagged. onResume reloads the data once the screen
     * is visible again.
     */
    public void onEvent(DateSpec event) {
        if (paused)
            pendingRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // The flag is cleared before reloading. showNotice and showPublicNotice skip all their
        // work while it is still set.
        if (pendingRefresh) {
            pendingRefresh = false;
            if (isPublicNotice)
                reminderHelper.loadRemindList(alarmId);
            else
                reminderHelper.loadRemindDetail(alarmId);
        } else if (!isPublicNotice && alarmNotice != null && alarmNotice.subCatId == 5001) {
            handler.sendEmptyMessageDelayed(1001, 60000);
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        if (handler != null) {
            handler.removeMessages(1001);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    RemindScrollView.OnScrollListener scrollListener = new AlarmScrollListener(this);

    Handler handler = new RemindHandler(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the reminder cannot be left without the close button, snooze or
        // dismiss.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Close stops the ring and drops the status notification but, unlike dismiss, opens no
        // detail screen.
        if (view == closeImage) {
            stopRing("\u70b9\u51fb\u5173\u95ed\u6309\u94ae");
            cancelNotification();
            close();
        }
    }

    @Override
    public void showDefaultTips() {
        // Reads alarmNotice.subCatId, so this may only run after showDateInfo has set an own
        // alarm.
        hasNoticeData = false;
        tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
        // Sub-categories 1003, 1004 and 1005 get remind_tips_1; every other sub-category gets
        // remind_tips_2.
        if (alarmNotice.subCatId != 1003 && alarmNotice.subCatId != 1005 && alarmNotice.subCatId != 1004) {
            closeText.setText(getResources().getString(R.string.remind_tips_2));
        } else {
            closeText.setText(getResources().getString(R.string.remind_tips_1));
        }
    }

    @Override
    public void showRemindItem(AdDexBean data) {
        if (data != null) {
            noticeData = data;
            hasNoticeData = true;
            if (!TextUtils.isEmpty(data.images)) {
                // Only the first entry of the comma-separated image list is shown.
                String[] images = data.images.split(",");
                if (images.length > 0) {
                    coverImage.loadImage(images[0], R.drawable.remind_default_bg, new ImageLoadCallback(this));
                }
            }
            if (!TextUtils.isEmpty(data.advertiser))
                tipsText.setText(data.advertiser + getResources().getString(R.string.notice_u));
            else
                tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
            // remind_tips_1 is forced when the item has a usable action: a non-empty returnType,
            // except "url" with an empty clickUrl. Otherwise the text depends on the sub-category,
            // as in showDefaultTips.
            if (TextUtils.isEmpty(data.returnType) || ("url".equals(data.returnType) && TextUtils.isEmpty(data.clickUrl))) {
                if (alarmNotice.subCatId != 1003 && alarmNotice.subCatId != 1005 && alarmNotice.subCatId != 1004) {
                    closeText.setText(getResources().getString(R.string.remind_tips_2));
                } else {
                    closeText.setText(getResources().getString(R.string.remind_tips_1));
                }
            } else {
                closeText.setText(getResources().getString(R.string.remind_tips_1));
            }
        } else {
            hasNoticeData = false;
            tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
            if (alarmNotice.subCatId != 1003 && alarmNotice.subCatId != 1005 && alarmNotice.subCatId != 1004) {
                closeText.setText(getResources().getString(R.string.remind_tips_2));
            } else {
                closeText.setText(getResources().getString(R.string.remind_tips_1));
            }
        }
    }

    @Override
    public void showDateInfo(Object event) {
        // The close receiver is registered only once data has arrived. onDestroy unregisters it
        // only if this field was set.
        closeReceiver = new CloseNoticeReceiver();
        IntentFilter filter = new IntentFilter("Action_closeCurrentActivity");
        registerReceiver(closeReceiver, filter);
        if (isPublicNotice) {
            publicNotice = (PublicNoticeItem) event;
            showPublicNotice();
        } else {
            alarmNotice = (CalendarEvent) event;
            showNotice();
        }
        handler.sendEmptyMessage(1003);
    }

    public void onSnooze() {
        if (handler != null) {
            handler.removeMessages(1001);
        }
        stopRing("\u5ef6\u8fdf5\u5206\u949f\u5bfc\u81f4\u94c3\u58f0\u5173\u95ed");
        if (isPublicNotice) {
            if (publicNotice != null) {
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                intent.setAction("cn.ralvitor.ecalendar_ACTION_PUBLIC_NOTICE_SHOW");
                intent.putExtra("id", publicNotice.id);
                intent.putExtra("isDelay", true);
                // Request-code kind 2 is used for public notices and kind 1 for own alarms.
                // cancelNotification and showNotification derive the same codes, so the snooze
                // alarm and the notification stay matched by id.
                PendingIntent sender = PendingIntent.getBroadcast(hostActivity, AppUtils.getNoticeRequestCode(hostActivity, publicNotice.id, 2),
                                                                  intent, PendingIntent.FLAG_CANCEL_CURRENT);
                Calendar c = Calendar.getInstance();
                // Seconds are zeroed, so the snooze fires on a minute boundary. At 09:41:37 plus
                // 10 minutes it fires at 09:51:00.
                c.set(Calendar.SECOND, 0);
                c.add(Calendar.MINUTE, 10);

                AppUtils.setAlarm(manager, AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
                String title = "";
                if (!TextUtils.isEmpty(publicNotice.title)) {
                    title = publicNotice.title;
                } else if (!TextUtils.isEmpty(publicNotice.content)) {
                    title = publicNotice.content;
                }
                NotificationHelper.getInstance().showPublicNotice(getApplicationContext(), c.getTimeInMillis(), publicNotice.id, title);
                // Calendar.MONTH is zero-based, hence the +1 before formatting.
                AppUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.next_noticetime_is)
                        + AppUtils.formatDate(ApplicationManager.appContext,
                                     c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1),
                                     c.get(Calendar.DATE), true) + AppUtils.formatTime(
                                  c.get(Calendar.HOUR_OF_DAY),
                                  c.get(Calendar.MINUTE)));
            }
        } else {
            if (alarmNotice != null) {
                AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent();
                // Sub-category 5001 is re-armed through a different action and carries the id as
                // "alarmId" rather than "id".
                if (alarmNotice.subCatId == 5001) {
                    intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_GETNEEDREMINDID");
                    intent.putExtra("alarmId", alarmNotice.id);
                    intent.putExtra("isDelay", true);
                } else {
                    intent.setAction("cn.ralvitor.ecalendar_ACTION_SUISENT_ECALENDAR_ShowNotice");
                    intent.putExtra("id", alarmNotice.id);
                    intent.putExtra("isDelay", true);
                }
                PendingIntent sender = PendingIntent.getBroadcast(hostActivity, AppUtils.getNoticeRequestCode(hostActivity, alarmNotice.id, 1),
                                                                  intent, PendingIntent.FLAG_CANCEL_CURRENT);
                Calendar c = Calendar.getInstance();
                c.set(Calendar.SECOND, 0);
                // snoozeInterval is in seconds and truncated to whole minutes: 300 gives 5 minutes
                // and 90 gives 1. 0 falls back to the 10 minutes shown on the label.
                if (snoozeInterval != 0) {
                    c.add(Calendar.MINUTE, snoozeInterval / 60);
                } else {
                    c.add(Calendar.MINUTE, 10);
                }

                AppUtils.setAlarm(manager, AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
                NotificationHelper.getInstance().showSnoozeNotification(c.getTimeInMillis(), alarmNotice, getApplicationContext());
                AppUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.next_noticetime_is)
                        + AppUtils.formatDate(ApplicationManager.appContext,
                                     c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1),
                                     c.get(Calendar.DATE), true) + AppUtils.formatTime(
                                  c.get(Calendar.HOUR_OF_DAY),
                                  c.get(Calendar.MINUTE)));
            }
        }
        close();
    }

    public void dismiss() {
        if (handler != null) {
            handler.removeMessages(1001);
        }
        stopRing("\u5173\u95ed\u63d0\u9192\u5bfc\u81f4\u94c3\u58f0\u5173\u95ed");
        // The detail screen is opened before close(), while alarmNotice or publicNotice is still
        // set.
        openDetail();
        close();
    }

    @Override
    public void showNoData() {
        AppUtils.showToast(ApplicationManager.appContext, ApplicationManager.appContext.getString(R.string.data_has_been_del));
        close();
    }

    private void openDetail() {
        if (isPublicNotice) {
            if (publicNotice != null) {
                NotificationHelper.getInstance().cancelNotification(
                    getApplicationContext(), AppUtils.getNoticeRequestCode(hostActivity, publicNotice.id, 2));
                Intent tempIntent = new Intent(hostActivity, PublicNoticeDetailActivity.class);
                // sid must be a decimal number, or Long.parseLong throws.
                tempIntent.putExtra("id", Long.parseLong(publicNotice.sid));
                tempIntent.putExtra("isComeRemind", true);
                hostActivity.startActivity(tempIntent);
            }
        } else {
            if (alarmNotice != null) {
                switch (alarmNotice.subCatId) {
                    // Sub-category 5001 has no detail screen; only its notification is cancelled
                    // below.
                    case 5001:
                        break;
                    case 999:
                    case 998:
                        // The ad click is reported only when an item was actually delivered
                        // through showRemindItem.
                        if (hasNoticeData && noticeData != null) {
                            new ETADLayout(hostActivity).handleAdClick(noticeData);
                            StatisticsUtils.reportAdEvent("click", noticeData.id, 6, noticeData.isAnchor, "", "");
                        }
                        break;
                    default:
                        if (alarmNotice.lineType == 2) {
                            Intent intent = new Intent(hostActivity, NoticeDetailActivity.class);
                            intent.putExtra("year", alarmNotice.extraNum1);
                            intent.putExtra("month", alarmNotice.extraNum2);
                            intent.putExtra("date", alarmNotice.extraNum3);
                            intent.putExtra("dataId", alarmNotice.id);
                            intent.putExtra("sub_catid", alarmNotice.subCatId);
                            intent.putExtra("isRing", alarmNotice.isRing);
                            intent.putExtra("isComeRemind", true);
                            hostActivity.startActivity(intent);
                        } else if (alarmNotice.lineType == 4) {
                            Intent intent = new Intent(hostActivity, TodoEditActivity.class);
                            intent.putExtra("id", alarmNotice.id);
                            intent.putExtra("isComeRemind", true);
                            hostActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(hostActivity, RecordsDetialsActivity.class);
                            intent.putExtra("noteId", alarmNotice.id);
                            intent.putExtra("isSysCalendar", alarmNotice.extraToggle1);
                            intent.putExtra("sub_catid", alarmNotice.subCatId);
                            intent.putExtra("line_type", alarmNotice.lineType);
                            intent.putExtra("isComeRemind", true);
                            // extraToggle1 implies the event is a CalendarRecordBean, or the cast
                            // throws. Its system calendar item is handed over through GlobalData
                            // rather than the intent.
                            if (alarmNotice.extraToggle1) {
                                CalendarRecordBean record = (CalendarRecordBean) alarmNotice;
                                GlobalData.calendarHelper = record.sysCalendarItemBean;
                            }
                            hostActivity.startActivity(intent);
                        }
                }
                // Negative ids are used as the notification id directly. Other ids go through the
                // same kind-1 request code that showNotification and onSnooze use.
                if (alarmNotice.id < 0) {
                    NotificationHelper.getInstance().cancelNotification(getApplicationContext(), alarmNotice.id);
                } else {
                    NotificationHelper.getInstance().cancelNotification(getApplicationContext(), AppUtils.getNoticeRequestCode(hostActivity, alarmNotice.id, 1));
                }
            }
        }
    }

    private void cancelNotification() {
        if (isPublicNotice) {
            if (publicNotice != null) {
                NotificationHelper.getInstance().cancelNotification(
                    getApplicationContext(), AppUtils.getNoticeRequestCode(hostActivity, publicNotice.id, 2));
            }
        } else {
            if (alarmNotice != null) {
                if (alarmNotice.id < 0) {
                    NotificationHelper.getInstance().cancelNotification(getApplicationContext(), alarmNotice.id);
                } else {
                    NotificationHelper.getInstance().cancelNotification(getApplicationContext(), AppUtils.getNoticeRequestCode(hostActivity, alarmNotice.id, 1));
                }
            }
        }
    }

    /**
     * Posts a status notification that relaunches this activity for the same notice. The
     * notification id and the PendingIntent request code are the same derived value.
     */
    private void showNotification(int festvial_id, String title, Context context) {
        Intent intent = new Intent(context, AlarmRemindActivity.class);
        Bundle bundle = new Bundle();
        // Stored under "festvial_id", which onCreate prefers over "alarmId" on relaunch.
        bundle.putInt("festvial_id", festvial_id);
        intent.putExtra("isPublicNotice", isPublicNotice);
        // A relaunch marked as coming from the notification neither posts again nor rings.
        // Sub-category 5001 is marked false, so it rings again when reopened.
        if (!isPublicNotice && alarmNotice != null && alarmNotice.subCatId == 5001) {
            intent.putExtra("isFromNotifycation", false);
        } else {
            intent.putExtra("isFromNotifycation", true);
        }
        intent.putExtras(bundle);
        if (isPublicNotice) {
            festvial_id = AppUtils.getNoticeRequestCode(hostActivity, festvial_id, 2);
        } else if (festvial_id > 0) {
            festvial_id = AppUtils.getNoticeRequestCode(hostActivity, festvial_id, 1);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(context, festvial_id, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText(context.getString(R.string.notice_notify_text))
        .setSmallIcon(AppUtils.getNotificationIcon())
        .setAutoCancel(true).setTicker(title).setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(festvial_id, builder.build());
    }

    private void showPublicNotice() {
        // Skipped while a reload is pending, so a stale result cannot overwrite the view.
        if (!pendingRefresh) {
            if (!isFromNotification) {
                String title = "";
                if (!TextUtils.isEmpty(publicNotice.title)) {
                    title = publicNotice.title;
                } else if (!TextUtils.isEmpty(publicNotice.content)) {
                    title = publicNotice.content;
                }
                showNotification(publicNotice.id, title, getApplicationContext());
                Intent intent = new Intent(hostActivity, RingService.class);
                intent.putExtra("isNotice", true);
                try {
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Public notices always snooze by a fixed 10 minutes (see onSnooze), and the label
            // matches that.
            snoozeInterval = 0;
            snoozeText.setText(getString(R.string.delaysomemin, 10));
            titleText.setText(publicNotice.title);
            timeText.setText(publicNotice.location);
            subTimeText.setText(AppUtils.formatTime(publicNotice.hour, publicNotice.minute));
            closeText.setText(getResources().getString(R.string.remind_tips_3));
            tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
        }
    }

    private void showNotice() {
        if (!pendingRefresh) {
            if (!isFromNotification) {
                String title = "";
                if (!TextUtils.isEmpty(alarmNotice.title)) {
                    title = alarmNotice.title;
                } else if (!TextUtils.isEmpty(alarmNotice.note)) {
                    title = alarmNotice.note;
                } else {
                    title = AppUtils.getSubCatName(this, alarmNotice.subCatId);
                }
                showNotification(alarmNotice.id, title, getApplicationContext());
                Intent intent = new Intent(hostActivity, RingService.class);
                // Sub-category 5001 rings with its own sound and ring state; every other
                // sub-category uses the plain notice sound.
                intent.putExtra("isNotice", alarmNotice.subCatId == 5001 ? false : true);
                if (alarmNotice.subCatId == 5001) {
                    intent.putExtra("ringPath", alarmNotice.ring);
                    intent.putExtra("ringState", alarmNotice.isRing);
                }
                try {
                    startService(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (alarmNotice.subCatId == 5001) {
                try {
                    JSONObject data = new JSONObject(alarmNotice.data);
                    // "interval" is in seconds. optInt gives 0 when the key is missing, and a
                    // parse error leaves the previous value, which starts at 0.
                    snoozeInterval = data.optInt("interval");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (snoozeInterval != 0) {
                    // With 300 seconds the label shows 5 minutes, the same truncation onSnooze
                    // applies.
                    snoozeText.setText(getString(R.string.snoozesomemin, snoozeInterval / 60));
                    handler.sendEmptyMessageDelayed(1001, 60000);
                } else {
                    snoozeText.setText(getString(R.string.snoozesomemin, 10));
                }
                closeText.setText(getResources().getString(R.string.remind_tips_2));
                tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
            } else {
                switch (alarmNotice.subCatId) {
                    case 999:
                    case 998: {
                        new Thread(new DateSetRunnable(this)).start();
                        snoozeText.setText(getString(R.string.delaysomemin, 10));
                        break;
                    }
                    case 1003:
                    case 1005:
                    case 1004: {
                        new Thread(new UgcAdLoadRunnable(this)).start();
                        snoozeText.setText(getString(R.string.delaysomemin, 10));
                        break;
                    }
                    default:
                        closeText.setText(getResources().getString(R.string.remind_tips_1));
                        tipsText.setText(getResources().getString(R.string.app_name3) + getResources().getString(R.string.notice_u));
                        snoozeText.setText(getString(R.string.delaysomemin, 10));
                        break;
                }
            }
            titleText.setText(alarmNotice.title);
            timeText.setText(alarmNotice.extraText4);
            subTimeText.setText(AppUtils.formatTime(alarmNotice.startHour, alarmNotice.startMinute));
        }
    }

    /**
     * Closes only when both the kind (public or own) and the id match the notice shown here.
     */
    class CloseNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("Action_closeCurrentActivity".equals(intent.getAction())) {
                int noticeId = intent.getIntExtra("noticeId", -1);
                if (!intent.getBooleanExtra("isPublicNotice", false)) {
                    if (alarmNotice != null && alarmNotice.id == noticeId) {
                        AlarmRemindActivity.this.close();
                    }
                } else {
                    if (publicNotice != null && publicNotice.id == noticeId) {
                        AlarmRemindActivity.this.close();
                    }
                }
            }
        }
    }

    /**
     * Sorts ascending by dexExtra.timeMillis. A pair where either side lacks dexExtra compares as
     * equal.
     */
    class NoticeTimeComparator implements Comparator<AdDexBean> {
        @Override
        public int compare(AdDexBean lhs, AdDexBean rhs) {
            return compareByTime(lhs, rhs);
        }

        public int compareByTime(AdDexBean lhs, AdDexBean rhs) {
            int result = 0;
            if (lhs.dexExtra != null && rhs.dexExtra != null) {
                if (lhs.dexExtra.timeMillis < rhs.dexExtra.timeMillis) {
                    result = -1;
                } else if (lhs.dexExtra.timeMillis > rhs.dexExtra.timeMillis) {
                    result = 1;
                } else {
                    result = 0;
                }
            }
            return result;
        }
    }

}
