package cn.ralvitor.ecalendar.tools.life;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.EventFactory;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.model.TimedEntry;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.manager.ETNetworkImageView;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.refactoring.bean.CalendarRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.DataRecordBean;
import cn.ralvitor.ecalendar.refactoring.bean.data.PlaceItem;
import cn.ralvitor.ecalendar.refactoring.bean.data.ReferItem;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeSection;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timeline card for one reminder item. The user can store it as a local calendar record or remove
 * it, and each action also fires stats and a focus upload.
 */
public class LifeReminderCard extends BaseCard implements View.OnClickListener {
    SyncSettings userManager;
    private LinearLayout remindLayout;
    private LinearLayout alreadyRemindLayout;
    private ETNetworkImageView imageView;
    private ETADLayout cardLayout;
    private boolean showAnimation = false;
    private int itemId;
    private TextView titleView;
    private TextView timeView;
    /**
     * Used only from bindData on the UI thread. It formats in the device's default time zone.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    TextView followView;
    private TextView addressView;
    LifeCard item;
    private LifeSection card;
    private PeacockManager peacockManager;
    private String trackParams = "";
    private String extraJson = "";
    private String refType = "";

    public LifeReminderCard(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        View view = inflater.inflate(R.layout.life_timeline_normal_notice, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        userManager = SyncSettings.getInstance(activity);
        peacockManager = PeacockManager.getInstance(activity, AppConstants.exitPageDir);

        cardLayout = (ETADLayout) view.findViewById(R.id.layout);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        imageView = (ETNetworkImageView) view.findViewById(R.id.imageView);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        followView = (TextView) view.findViewById(R.id.tv_follow);
        addressView = (TextView) view.findViewById(R.id.tv_addr);

        remindLayout = (LinearLayout) view.findViewById(R.id.ll_remind);
        alreadyRemindLayout = (LinearLayout) view.findViewById(R.id.ll_already_remind);
        // The image takes a third of the width left after 56dp of spacing, at a 16:10 ratio.
        // Example: screenWidth 1080 at density 3 gives (1080 - 168) / 3 = 304 wide and 304 * 10 /
        // 16 = 190 high.
        int spaceW = AppUtils.dip2px(activity, 56.0f);
        int w = (AppConstants.screenWidth - spaceW) / 3;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w * 10 / 16;
        cardLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
        alreadyRemindLayout.setOnClickListener(this);
        AppUtils.setRoundCornerBackground(remindLayout, 2, activity.getResources().getColor(R.color.color_e1e1e1),
                activity.getResources().getColor(R.color.color_e1e1e1), activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.black_10), AppUtils.dip2px(activity, 14.0f));
        AppUtils.setRoundCornerBackground(alreadyRemindLayout, 2, activity.getResources().getColor(R.color.color_e1e1e1),
                activity.getResources().getColor(R.color.color_e1e1e1), activity.getResources().getColor(R.color.white),
                activity.getResources().getColor(R.color.black_10), AppUtils.dip2px(activity, 14.0f));
    }

    /**
     * Binds only when a different section instance arrives, so rebinding the same instance changes
     * nothing on screen. Only the first item is shown. An empty item list, or any other exception,
     * hides the whole card.
     */
    public void bindData(LifeSection card, int position) {
        try {
            setOuterVisibility(View.VISIBLE);
            if (this.card != card) {
                this.card = card;
                item = card.cards.get(0);
                itemId = item.itemId;
                refType = item.contentModel;
                trackParams = "-1." + card.note + "." + position + ".0";
                JSONObject json = new JSONObject();
                json.put("card_id", card.id);
                extraJson = json.toString();
                cardLayout.setAdInfo(itemId, 1, item.isAnchor);
                cardLayout.setExtraInfo(refType, trackParams, extraJson);
                titleView.setText(item.title);
                if (item.imageUrls != null && item.imageUrls.size() > 0) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.loadImage(item.imageUrls.get(0), -1);
                } else {
                    // INVISIBLE, not GONE, so the text column keeps its place when there is no
                    // image.
                    imageView.setVisibility(View.INVISIBLE);
                }
                if (item.notice != null) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(timeFormat.format(new Date(item.notice.startTime)));
                    if (!TextUtils.isEmpty(item.notice.addr)) {
                        addressView.setVisibility(View.VISIBLE);
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.img_icon_dizhi);
                        addressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        addressView.setCompoundDrawablePadding(AppUtils.dip2px(activity, 6.0f));
                        addressView.setText(item.notice.addr);
                    } else if (!TextUtils.isEmpty(item.notice.from)) {
                        addressView.setVisibility(View.VISIBLE);
                        Drawable drawable = activity.getResources().getDrawable(R.drawable.img_icon_lianjie);
                        addressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        addressView.setCompoundDrawablePadding(AppUtils.dip2px(activity, 6.0f));
                        addressView.setText(item.notice.from);
                    } else {
                        addressView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    timeView.setVisibility(View.GONE);
                    addressView.setVisibility(View.INVISIBLE);
                }
                // followText replaces the focus count. A count of zero or less hides the view.
                if (!TextUtils.isEmpty(item.followText)) {
                    followView.setVisibility(View.VISIBLE);
                    followView.setText(item.followText);
                } else if (item.focusCount > 0) {
                    followView.setVisibility(View.VISIBLE);
                    followView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatNumber(item.focusCount)));
                } else {
                    followView.setVisibility(View.GONE);
                }
                refreshReminderButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setOuterVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps on the animation mask also arrive here. They match no branch, so the mask simply
        // swallows them.
        if (v == cardLayout) {
            UmengStats.feedInfiniteEvent(activity, "read", "reminderClick");
            cardLayout.handleLifeClick(item);
        } else if (v == remindLayout) {
            StatisticsUtils.trackEvent("remind", itemId, 1, 0, trackParams, extraJson, refType);
            UmengStats.feedInfiniteEvent(activity, "read", "addReminder");
            ADEventBean eventBean = new ADEventBean("remind", System.currentTimeMillis(), item.itemId, 1, item.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
            // The focus upload is sent before, and regardless of, the local save below.
            uploadFocus(1);
            // With the animation, the save is deferred to FlyAnimEndListener. Without it, the save
            // happens at once.
            if (showAnimation) {
                int[] location = new int[2];
                remindLayout.getLocationOnScreen(location);
                playFlyAnimation(activity, location, AppConstants.screenWidth / 2f - AppUtils.dip2px(activity, 10.0f),
                        AppConstants.screenHeight - AppUtils.dip2px(activity, 50.0f));
            } else {
                // saveReminder returns -1 when the item has no reminder, so only a positive id
                // counts as saved.
                long id = saveReminder();
                if (id > 0) {
                    item.reminderId = id;
                    ReminderManager.getInstance(activity).notifyReminderChanged((int) id, 5, 8, 8001, 1);
                    refreshReminderButtons();
                    // The count is bumped only after a successful save.
                    item.focusCount++;
                    if (item.focusCount > 0) {
                        followView.setVisibility(View.VISIBLE);
                        followView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatNumber(item.focusCount)));
                    } else {
                        followView.setVisibility(View.GONE);
                    }
                    TimedEntry timedEntity = new TimedEntry();
                    timedEntity.time = id;
                    timedEntity.index = item.itemId;
                    de.greenrobot.event.EventBus.getDefault().post(timedEntity);
                } else {
                    AppUtils.showToast(activity, "未保存成功，请重试");
                }
            }
        } else if (v == alreadyRemindLayout) {
            UmengStats.feedInfiniteEvent(activity, "read", "removeReminder");
            ADEventBean eventBean = new ADEventBean("remind_cancel", System.currentTimeMillis(), item.itemId, 1, item.isAnchor);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
            uploadFocus(0);
            // This call deletes the stored record for item.reminderId. The buttons reset whatever
            // it returns, but listeners are told only on a positive result.
            int id2 = queryReminderId();
            item.reminderId = -1;
            refreshReminderButtons();
            if (id2 > 0) {
                ReminderManager.getInstance(activity).notifyReminderChanged(-1, 7, 8, 8001, 1);
                TimedEntry entity = new TimedEntry();
                entity.time = -1;
                entity.index = item.itemId;
                de.greenrobot.event.EventBus.getDefault().post(entity);
            }
            // Decremented unconditionally. It may reach zero or below, and then the view is
            // hidden.
            item.focusCount--;
            if (item.focusCount > 0) {
                followView.setVisibility(View.VISIBLE);
                followView.setText(String.format(activity.getString(R.string.str_tag_focus_num), AppUtils.formatNumber(item.focusCount)));
            } else {
                followView.setVisibility(View.GONE);
            }
        }
    }

    private ImageView createAnimImage() {
        ImageView iamgeView = new ImageView(activity);
        iamgeView.setImageResource(R.drawable.ic_tixing_anim);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(AppConstants.themeColorSecondary);
        drawable.setShape(GradientDrawable.OVAL);
        // setBackground exists only from API 16. Older devices take the deprecated setter.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            iamgeView.setBackground(drawable);
        } else {
            iamgeView.setBackgroundDrawable(drawable);
        }
        iamgeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iamgeView;
    }

    LinearLayout maskLayout;

    /**
     * Full-screen translucent overlay on the decor view. It is created once and reused across
     * animations.
     */
    private LinearLayout createMaskLayout(Activity activity) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout maskLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskLayout.setBackgroundColor(Color.parseColor("#44000000"));
        // The click listener makes the mask consume touches while the icon is flying.
        maskLayout.setOnClickListener(this);
        root.addView(maskLayout, layoutParams);
        return maskLayout;
    }

    /**
     * Each call adds a fresh icon to the mask. FlyAnimEndListener removes all of them and hides
     * the mask.
     */
    public void playFlyAnimation(Activity activity, int[] start_location, float endX, float endY) {
        if (maskLayout == null) {
            maskLayout = createMaskLayout(activity);
        }
        maskLayout.setVisibility(View.VISIBLE);
        ImageView moveView = createAnimImage();
        maskLayout.addView(moveView);
        // These are screen coordinates from getLocationOnScreen, applied as translations inside
        // the full-window mask.
        int startX = start_location[0];
        int startY = start_location[1];
        com.nineoldandroids.animation.ObjectAnimator animTranslateX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "translationX", startX, endX);
        animTranslateX.setInterpolator(new LinearInterpolator());
        com.nineoldandroids.animation.ObjectAnimator animTranslateY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "translationY", startY, endY);
        animTranslateY.setInterpolator(new AccelerateInterpolator());
        com.nineoldandroids.animation.ObjectAnimator animScaleX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "scaleX", 1.0f, 0.4f);
        com.nineoldandroids.animation.ObjectAnimator animScaleY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "scaleY", 1.0f, 0.4f);
        com.nineoldandroids.animation.ObjectAnimator alphaAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "alpha", 1.0f, 0.5f);
        com.nineoldandroids.animation.ObjectAnimator rotationAnim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(moveView, "rotation", 360f, 0f);
        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.playTogether(animTranslateX, animTranslateY, animScaleX, animScaleY, alphaAnim, rotationAnim);
        set.setDuration(1000L);
        set.start();
        set.addListener(new FlyAnimEndListener(this));
    }

    /**
     * Builds a local record with lineType 8 and subCatalog 8001, the same values passed in the
     * change notifications. It returns the inserted id, or -1 when there is no item or reminder. A
     * non-numeric advanceSeconds or repeatType throws NumberFormatException out of this method.
     */
    final long saveReminder() {
        long id = -1l;
        if (item == null || item.notice == null) {
            return -1l;
        }
        CalendarRecordBean bean = new CalendarRecordBean();
        DataRecordBean recordBean = new DataRecordBean();
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
        Calendar cal = Calendar.getInstance();
        bean.lineType = 8;
        bean.note = "";
        bean.catId = -1;
        bean.subCatId = 8001;
        bean.title = item.notice.title;
        bean.isRing = 2;
        bean.advance = Long.parseLong(item.notice.advance);
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", item.itemId);
            object.put("url", item.notice.url);
        } catch (JSONException e) {
        }
        bean.otherData = object.toString();
        cal.setTimeInMillis(item.notice.startTime);
        bean.startYear = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, while the record stores 1 to 12.
        bean.startMonth = cal.get(Calendar.MONTH) + 1;
        bean.startDate = cal.get(Calendar.DAY_OF_MONTH);
        bean.startHour = cal.get(Calendar.HOUR_OF_DAY);
        bean.startMinute = cal.get(Calendar.MINUTE);

        // the alarm fires advanceSeconds before the start time
        cal.setTimeInMillis(item.notice.startTime);
        cal.setTimeInMillis(cal.getTimeInMillis() - bean.advance * 1000);
        // Example: a 10:00 start with advanceSeconds "900" gives an alarm at 09:45. Calendar
        // carries the result across day, month and year boundaries.
        bean.notifyYear = cal.get(Calendar.YEAR);
        bean.notifyMonth = cal.get(Calendar.MONTH) + 1;
        bean.notifyDate = cal.get(Calendar.DAY_OF_MONTH);
        bean.notifyHour = cal.get(Calendar.HOUR_OF_DAY);
        bean.notifyMinute = cal.get(Calendar.MINUTE);
        bean.cycle = Integer.parseInt(item.notice.cycle);
        bean.cycleWeek = item.notice.cycleWeek;
        recordBean.end_date = item.notice.endTime;
        recordBean.is_allday = 0;
        recordBean.medias = null;
        recordBean.peoples = null;
        PlaceItem placeItem = new PlaceItem();
        placeItem.x = "";
        placeItem.y = "";
        placeItem.name = item.notice.addr;
        placeItem.address = "";
        recordBean.place = placeItem;
        ReferItem referItem = new ReferItem();
        referItem.name = item.title;
        // The reminder's own url is preferred, with the item's click url as the fallback.
        if (TextUtils.isEmpty(item.notice.url)) {
            referItem.url = item.clickUrl;
        } else {
            referItem.url = item.notice.url;
        }

        referItem.postid = "" + item.postId;
        if (!TextUtils.isEmpty(item.notice.picUrl)) {
            referItem.picurl = item.notice.picUrl;
        } else if (item.imageUrls != null && item.imageUrls.size() > 0) {
            referItem.picurl = item.imageUrls.get(0);
        }
        recordBean.refer = referItem;
        bean.recordBean = recordBean;
        // last_happen_date is computed only when stop_date is non-zero.
        if (bean.recordBean.stop_date != 0) {
            long lastHappenTime = EventFactory.calcLastHappenDate(bean);
            bean.recordBean.last_happen_date = lastHappenTime;
        }
        bean.recordBean.advances = null;
        bean.data = bean.getRecordDataStr();
        bean.extraTime = System.currentTimeMillis();
        // cal still holds the alarm time here. set() overwrites the fields down to the minute and
        // keeps the alarm's seconds and milliseconds.
        cal.set(bean.startYear, bean.startMonth - 1, bean.startDate, bean.startHour, bean.startMinute);
        bean.timeMillis = cal.getTimeInMillis();
        bean.syncState = 0;
        bean.flag = 5;
        id = dbManager.insertRecord(bean);
        return id;
    }

    private int queryReminderId() {
        CalendarDbManager dbManager = CalendarDbManager.getInstance(activity);
        return dbManager.deleteRecordById((int) item.reminderId);
    }

    /**
     * Fire-and-forget: one thread per tap, and its result is never observed.
     */
    private void uploadFocus(int focus) {
        new FocusUploadThread(this, focus).start();
    }

    /**
     * A positive reminderId means a stored record exists. Cancelling sets it to -1.
     */
    final void refreshReminderButtons() {
        if (item.reminderId > 0) {
            remindLayout.setVisibility(View.GONE);
            alreadyRemindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.VISIBLE);
            alreadyRemindLayout.setVisibility(View.GONE);
        }
    }

    /** 同 bindData */
    public void setData(LifeSection card, int position) {
        bindData(card, position);
    }
}
