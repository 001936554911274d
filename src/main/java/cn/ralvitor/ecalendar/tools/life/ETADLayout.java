package cn.ralvitor.ecalendar.tools.life;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.ralvitor.ecalendar.WebViewActivity;
import cn.ralvitor.ecalendar.bean.AdDexBean;
import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.AppSettings;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.LiveLauncher;
import cn.ralvitor.ecalendar.settings.AppsAndGameActivity;
import cn.ralvitor.ecalendar.settings.CustomCalendarSettingActivity;
import cn.ralvitor.ecalendar.settings.skin.DiySkinActivity;
import cn.ralvitor.ecalendar.sign.CreditActivity;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.tools.almanac.AlmanacActivity;
import cn.ralvitor.ecalendar.tools.almanac.ChooseDayActivity;
import cn.ralvitor.ecalendar.tools.astro.AstroActivity;
import cn.ralvitor.ecalendar.tools.calculate.CalculateActivity;
import cn.ralvitor.ecalendar.tools.copper.MyAccountActivity;
import cn.ralvitor.ecalendar.tools.dream.DreamActivity;
import cn.ralvitor.ecalendar.tools.find.MoreToolsCommonActivity;
import cn.ralvitor.ecalendar.tools.find.ToolGroup;
import cn.ralvitor.ecalendar.tools.life.bean.LifeCard;
import cn.ralvitor.ecalendar.tools.life.bean.LifeItem;
import cn.ralvitor.ecalendar.tools.life.topic.TopicDetailActivity;
import cn.ralvitor.ecalendar.tools.mc.MCActivity;
import cn.ralvitor.ecalendar.tools.todo.TodoActivity;
import cn.ralvitor.ecalendar.tools.wongtaisin.WongTaiSinActivity;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONObject;

/**
 * Wraps one ad or life-feed item. It reports view and click events through PeacockManager,
 * throttles repeated exposures, and routes clicks to the matching screen.
 */
public class ETADLayout extends RelativeLayout {

   public LifeItem adBean;
    /**
     * Off until setAdInfo or setIsNeedTongji turns it on. While off, no view or click event is
     * reported for the item.
     */
    private boolean needTongji = false;
    int itemId = -1;
    /**
     * -1000 means "no card". Card views are reported only when this differs from it.
     */
    private int cardId = -1000;
    private String cardEventName;
    private String cardPos = "";
    private int displayType = 1;
    private int isAnchor = 0;
    private String pos = "";
    private String cMark = "";
    private String cardArgs = "";
    private PeacockManager peacockManager;
    private String args = "";
    private String tongjiUrl = "";
    private int tongjiType = 0;
    private int storeType = 0;
    private String thirdStatsView = "";
    private String thirdStatsClick = "";
    private boolean isNeedBack2DRAct = false;  // 需要返回2DR
    private String viewAction = "view";
    private String clickAction = "click";
    View hostView;
    Context context;
    private WeakReference<LifeUpdateCallback> destroyListener;
    int lastX;
    int lastY;

    public ETADLayout(Context context) {
        super(context);
        initView(context);
    }

    public ETADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ETADLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.hostView = this;
        peacockManager = PeacockManager.getInstance(this.context.getApplicationContext(), AppConstants.exitPageDir);
    }

    /**
     * Also clears adBean and the card id and position. Call setCardInfo or setCardEvent after
     * this, or the card is dropped back to -1000 and its views go unreported.
     */
    public void setAdInfo(int itemId, int displayType, int isAnchor) {
        this.itemId = itemId;
        this.displayType = displayType;
        this.isAnchor = isAnchor;
        needTongji = true;
        adBean = null;
        cardId = -1000;
        cardPos = "";
    }

    public void setCardInfo(int cardId, String cardPos) {
        this.cardId = cardId;
        this.cardPos = cardPos;
    }

    public void setCardEvent(String eventName, int cardId, String cardPos, String cardArgs) {
        this.cardEventName = eventName;
        this.cardId = cardId;
        this.cardPos = cardPos;
        this.cardArgs = cardArgs;
    }

    public void setIsNeedTongji(boolean isNeedTongii) {
        this.needTongji = isNeedTongii;
    }

    public void setExtraInfo(String cMark, String pos, String args) {
        this.cMark = cMark;
        this.pos = pos;
        this.args = args;
    }

    public void setTongjiInfo(String tongjiUrl, int tongjiType, int storeType) {
        this.tongjiUrl = tongjiUrl;
        this.tongjiType = tongjiType;
        this.storeType = storeType;
    }

    /** 同 setAdInfo */
    public void setTongjiInfo(int itemId, int displayType, int isAnchor) {
        setAdInfo(itemId, displayType, isAnchor);
    }

    public void setThirdStats(String thirdStatsView, String thirdStatsClick) {
        this.thirdStatsView = thirdStatsView;
        this.thirdStatsClick = thirdStatsClick;
    }

    /**
     * Builds the event from the fields set earlier. The third-party URL is pinged only after the
     * event is queued, so if queueing throws, the ping is skipped too. Exceptions are swallowed so
     * reporting never breaks the caller.
     */
    private void reportAdEvent(String eventName, String url) {
        try {
            ADEventBean eventBean = new ADEventBean(eventName,
                    System.currentTimeMillis(), itemId, displayType, isAnchor);
            eventBean.c_m = cMark;
            eventBean.pos = pos;
            eventBean.args = args;
            eventBean.tongji_url = tongjiUrl;
            eventBean.tongji_type = tongjiType;
            eventBean.store_type = storeType;

            // The manager is fetched again if it is missing, so reporting does not depend on
            // initView having succeeded.
            if (peacockManager == null)
                peacockManager = PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);

            if (!TextUtils.isEmpty(url))
                pingUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 第三方统计地址在后台线程中上报
    private void pingUrl(final String url) {
        new Thread(new AdReportRunnable(this, url)).start();
    }

    /**
     * True when the view's centre lies strictly between the two borders and horizontally within
     * the screen. Example: with a height of 200 and topBorder 100, the top edge must be below y=0.
     * Failures to get the location count as not visible.
     */
    public boolean isInScreen(int topBorder, int bottomBorder) {
        try {
            int[] location = new int[2];
            getLocationOnScreen(location);
            if (location[1] > topBorder - getHeight() / 2
                    && location[1] < bottomBorder - getHeight() / 2
                    && location[0] > -getWidth() / 2
                    && location[0] < AppConstants.screenWidth - getWidth() / 2)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Throttles exposures per itemId in a map shared by all instances. A first sighting is stamped
     * and counted. A repeat counts only after more than 10000 ms, and only a counted sighting
     * refreshes the stamp. So a repeat at exactly 10000 ms is still suppressed.
     */
    public boolean checkItemTime() {
        boolean needRecord = true;
        if (AdExposureUtil.getExposureTimes().containsKey(itemId)) {
            // 10秒之内不再上报曝光
            long lastExpouse = AdExposureUtil.getExposureTimes().get(itemId);
            if ((System.currentTimeMillis() - lastExpouse) > (10 * 1000)) {
                needRecord = true;
                AdExposureUtil.getExposureTimes().put(itemId, System.currentTimeMillis());
            } else {
                needRecord = false;
            }
        } else {
            AdExposureUtil.getExposureTimes().put(itemId, System.currentTimeMillis());
        }
        return needRecord;
    }

    /**
     * Same rule as checkItemTime, but keyed by cardId in a separate map, so item and card
     * throttles do not affect each other.
     */
    public boolean checkCardTime() {
        boolean needRecord = true;
        if (AdExposureUtil.getReportTimes().containsKey(cardId)) {
            // 10秒之内不再上报曝光
            long lastExpouse = AdExposureUtil.getReportTimes().get(cardId);
            if ((System.currentTimeMillis() - lastExpouse) > (10 * 1000)) {
                needRecord = true;
                AdExposureUtil.getReportTimes().put(cardId, System.currentTimeMillis());
            } else {
                needRecord = false;
            }
        } else {
            AdExposureUtil.getReportTimes().put(cardId, System.currentTimeMillis());
        }
        return needRecord;
    }

    /**
     * The click is reported before routing, even when nothing is opened. Returns true only if an
     * Intent was started. ETLive starts its screen through LiveLauncher, and an unknown innerType
     * opens nothing; both return false.
     */
    public boolean handleAdClick(AdDexBean adBean) {
        boolean result = false;
        try {
            reportClick();
            Intent intent = null;
            boolean canTask = false;
            if ("inner".equals(adBean.returnType)) {
                if ("ETLizhi".equals(adBean.innerType)) {
                    intent = new Intent(context, LifeListActivity.class);
                } else if ("ETPersonalize".equals(adBean.innerType)) {
                    intent = new Intent(context, CustomCalendarSettingActivity.class);
                    intent.putExtra("personlize_num", "0");
                } else if ("ETStream".equals(adBean.innerType)) {
                    intent = new Intent(context, DreamActivity.class);
                } else if ("ETMeli".equals(adBean.innerType)) {
                    intent = new Intent(context, MCActivity.class);
                } else if ("ETConstellation".equals(adBean.innerType)) {
                    intent = new Intent(context, AstroActivity.class);
                } else if ("ETHuangDaXian".equals(adBean.innerType)) {
                    intent = new Intent(context, WongTaiSinActivity.class);
                } else if ("ETHuangLi".equals(adBean.innerType)) {
                    intent = new Intent(context, AlmanacActivity.class);
                } else if ("ETNaNianJinRi".equals(adBean.innerType)) {
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webTitle", context.getString(R.string.todayHistory));
                    String url = "http://todayinhistory.calendar.example/re";
                    StringBuilder builder = new StringBuilder();
                    builder.append(url);
                    builder.append("?date=");
                    builder.append(getNowDateStr());
                    builder.append("&");
                    builder.append("platform");
                    builder.append("=");
                    builder.append("android");
                    intent.putExtra("webUrl", builder.toString());
                    // This is the only inner type that also requests the sign-in task.
                    canTask = true;
                } else if ("ETGetDays".equals(adBean.innerType)) {
                    intent = new Intent(context, CalculateActivity.class);
                } else if ("ETZeRi".equals(adBean.innerType)) {
                    intent = new Intent(context, ChooseDayActivity.class);
                } else if ("ETTodo".equals(adBean.innerType)) {
                    intent = new Intent(context, TodoActivity.class);
                } else if ("ETJiFenGou".equals(adBean.innerType)) {
                    intent = new Intent(context, CreditActivity.class);
                } else if ("ETSubscribe".equals(adBean.innerType)) {
                    UmengStats.settingsStart(context, "feedManage", "lifeFeedIconClick");
                    intent = new Intent(context, TagsManageActivity.class);
                    intent.putExtra("title", adBean.title);
                } else if ("ETTheme".equals(adBean.innerType)) {
                    intent = new Intent(context, DiySkinActivity.class);
                    intent.putExtra("type", 0);
                } else if ("ETTools".equals(adBean.innerType)) {
                    ToolGroup more_tool = new ToolGroup();
                    more_tool.name = "normal_tool";
                    more_tool.description = adBean.title;
                    intent = new Intent(context, MoreToolsCommonActivity.class);
                    intent.putExtra("more_click", more_tool);
                } else if ("ETHot".equals(adBean.innerType)) {
                    intent = new Intent(context, LifeListActivity.class);
                    intent.putExtra("firstShowPos", 0);
                } else if ("ETNearby".equals(adBean.innerType)) {
                    intent = new Intent(context, LifeListActivity.class);
                    intent.putExtra("firstShowPos", 1);
                } else if ("ETPost".equals(adBean.innerType)) {
                    intent = new Intent(context, LifePublishActivity.class);
                } else if ("ETLive".equals(adBean.innerType)) {
                    LiveLauncher.startLiveActivity(context);
                } else if ("ETMyMoney".equals(adBean.innerType)) {
                    intent = new Intent(context, MyAccountActivity.class);
                }
            } else if ("post".equals(adBean.returnType)) {
                intent = new Intent(context, LifeDetailsActivity.class);
                // The post id is passed as a String extra.
                intent.putExtra("tid", "" + adBean.postId);
                intent.putExtra("title", adBean.title);
                intent.putExtra("md", displayType);
                intent.putExtra("ad_item_id", itemId);
                intent.putExtra("is_anchor", isAnchor);
            } else {
                if ("native".equals(adBean.returnType) && "17".equals(adBean.npath)) { //玩乐
                    intent = new Intent(context, AppsAndGameActivity.class);
                    intent.putExtra("title", adBean.title);
                } else if (!AppUtils.handleSchemeUrl(context, adBean.clickUrl)) {
                    String url = adBean.clickUrl;
                    if (TextUtils.isEmpty(url)) {
                        return result;
                    }
                    intent = new Intent(context, WebViewActivity.class);
                    if (url.contains("jd.com")) {
                        // If appending the device id yields an empty URL, nothing is opened and
                        // false is returned.
                        url = LifeShareUtil.appendDeviceId(context, url);
                        if (TextUtils.isEmpty(url)) {
                            return result;
                        } else {
                            intent.putExtra("webUrl", url);
                        }
                    } else {
                        if (url.contains("58.com")) {
                            JSONObject json = AppSettings.getInstance(context).getLocationJson();
                            StringBuilder builder = new StringBuilder();
                            builder.append(url);
                            // The saved longitude and latitude are appended, using "&" when a
                            // query already exists. Example: "…/list?a=1" becomes
                            // "…/list?a=1&lon=X&lat=Y". Missing keys give empty values.
                            builder.append(url.contains("?") ? "&lon=" : "?lon=");
                            builder.append(json.optString("lon", ""));
                            builder.append("&lat=");
                            builder.append(json.optString("lat", ""));
                            url = builder.toString();
                        }
                        intent.putExtra("webUrl", url);
                    }
                    intent.putExtra("requireUserid", adBean.requireUserid);
                    intent.putExtra("adId", Long.valueOf(adBean.id));
                    intent.putExtra("md", displayType);
                    intent.putExtra("ad_item_id", itemId);
                    intent.putExtra("is_anchor", isAnchor);
                }
                // Every click that is neither inner nor post counts toward the task, including
                // scheme-handled ones, except these two scheme prefixes.
                if(adBean.clickUrl == null || !(adBean.clickUrl.startsWith("zhwnl://mall/yydb")||adBean.clickUrl.startsWith("zhwnl://tools/live"))){
                    canTask = true;
                }
            }
            if (intent != null) {
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                // setFlags replaces any flags set earlier.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
            }
            // The task status is requested after navigation, and also when the click was handled
            // by a scheme without an Intent.
            if (canTask) {
                SignManager manager = SignManager.getInstance(context);
                if (manager.canDoTask("ZHWNL_LIFE_SERVICE")) {
                    manager.requestTaskStatus("ZHWNL_LIFE_SERVICE", new SignResultCallback(this, manager),
                            String.valueOf(adBean.id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getNowDateStr() {
        Date date = new Date();
        // getMonth is zero-based, hence +1. The addition runs before the string concatenation.
        // Values are not zero-padded, e.g. March 5 gives "3-5".
        return date.getMonth() + 1 + "-" + date.getDate();
    }

    /**
     * A null card is ignored. The click is reported first, so an unknown actionType only reports
     * the click.
     */
    public void handleLifeClick(LifeCard card) {
        if (card != null) {
            try {
                reportClick();
                if (card.actionType.equals("webview")) {
                    if (!TextUtils.isEmpty(card.clickUrl) && !AppUtils.handleSchemeUrl(context, card.clickUrl)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        if (card.clickUrl.contains("jd.com")) {
                            String url = LifeShareUtil.appendDeviceId(context, card.clickUrl);
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            intent.putExtra("webUrl", url);
                        } else {
                            intent.putExtra("webUrl", card.clickUrl);
                        }
                        intent.putExtra("requireUserid", card.requireUserId);
                        intent.putExtra("requireLoc", card.requireLoc);
                        intent.putExtra("webTitle", card.title);
                        intent.putExtra("md", displayType);
                        intent.putExtra("isNeedBack2DRAct", isNeedBack2DRAct);
                        intent.putExtra("ad_item_id", itemId);
                        intent.putExtra("is_anchor", isAnchor);
                        intent.putExtra("pos", pos);
                        intent.putExtra("args", args);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else if (card.actionType.equals("post")) {
                    Intent intent = new Intent(context, LifeDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("md", displayType);
                    intent.putExtra("ad_item_id", itemId);
                    intent.putExtra("isNeedBack2DRAct", isNeedBack2DRAct);
                    intent.putExtra("is_anchor", isAnchor);
                    intent.putExtra("tid", "" + card.postId);
                    intent.putExtra("pos", pos);
                    intent.putExtra("args", args);
                    intent.putExtra("title", card.title);
                    // A positive cacheTime marks the post as already added.
                    if (card.cacheTime > 0) {
                        intent.putExtra("hasAdded", true);
                    }
                    context.startActivity(intent);
                } else if (card.actionType.equals("topic")) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    TopicDetailActivity.putTopicExtras(intent, card.topicId + "", card.title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsNeedBack2DRAct(boolean isNeedBack2DRAct) {
        this.isNeedBack2DRAct = isNeedBack2DRAct;
    }

    /**
     * Runs only when reporting is on and the window has focus. Item ids -10000 to -10002 skip the
     * item event but are still stamped by checkItemTime, and can still report the card view.
     */
    public void reportViewIfVisible(int topBorder, int bottomBorder) {
        if (!needTongji || !hasWindowFocus())
            return;

        scheduleViewCheck(topBorder, bottomBorder, false);
        if (isInScreen(topBorder, bottomBorder) && checkItemTime()) {
            if (itemId != -10000
                    && itemId != -10001
                    && itemId != -10002) {
                AppUtils.log("jdoe tongji view item_id " + itemId + " third_stats_view " + thirdStatsView + "---md:" + displayType + "---pos:" + pos + "---args:" + args + "---c_m:" + cMark);
                reportAdEvent(viewAction, thirdStatsView);
            }

            if (cardId != -1000) {
                reportCardView();
            }
        }
    }

    /**
     * Throttled per card. The event name defaults to "card_view" unless setCardEvent gave one. The
     * anchor flag is always 0 and c_m is always empty.
     */
    private void reportCardView() {
        try {
            if (checkCardTime()) {
                AppUtils.log("jdoe tongji view card_id " + cardId + "----pos " + cardPos);
                ADEventBean eventBean = null;
                if (TextUtils.isEmpty(cardEventName)) {
                    eventBean = new ADEventBean("card_view",
                            System.currentTimeMillis(), cardId, displayType, 0);
                } else {
                    eventBean = new ADEventBean(cardEventName,
                            System.currentTimeMillis(), cardId, displayType, 0);
                }
                eventBean.c_m = "";
                eventBean.pos = cardPos;
                eventBean.args = cardArgs;
                if (peacockManager == null)
                    peacockManager = PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir);
                peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Not throttled and not gated by needTongji. args is sent empty rather than cardArgs.
     */
    public void reportCardClick() {
        try {
            ADEventBean eventBean = new ADEventBean("card_click",
                    System.currentTimeMillis(), cardId, displayType, 0);
            eventBean.c_m = "";
            eventBean.pos = cardPos;
            eventBean.args = "";
            if (peacockManager == null)
                peacockManager = PeacockManager.getInstance(context.getApplicationContext(), AppConstants.exitPageDir);
            peacockManager.addAdEventUGC(ApplicationManager.appContext, eventBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single instance is kept so removeCallbacks can cancel a pending check before a new one is
     * posted.
     */
    private Runnable viewCheckTask = new AdTrackRunnable(this);

    /**
     * Does nothing while adBean is null. lastX and lastY hold the two borders for the task, not
     * coordinates. Only the latest request stays pending; the delayed form waits 1500 ms.
     */
    public void scheduleViewCheck(int topBorder, int bottomBorder, boolean delayed) {
        if (adBean == null)
            return;

        lastX = topBorder;
        lastY = bottomBorder;

        removeCallbacks(viewCheckTask);
        if (delayed)
            postDelayed(viewCheckTask, 1500);
        else
            post(viewCheckTask);
    }

    /**
     * Does nothing unless reporting is on.
     */
    public void reportClick() {
        if (needTongji) {
            AppUtils.log("jdoe tongji click item_id " + itemId + " third_stats_click " + thirdStatsClick);
            reportAdEvent(clickAction, thirdStatsClick);
        }
    }

    /** 轮播到这一页时报告曝光（整屏范围内可见即算） */
    public void recycle() {
        reportViewIfVisible(0, AppConstants.screenHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (destroyListener != null && destroyListener.get() != null)
            destroyListener.get().onUpdate();
        super.onDetachedFromWindow();
    }

    /**
     * The listener is held weakly, so the caller must keep its own reference for the callback to
     * fire.
     */
    public void setOnDestroyListener(LifeUpdateCallback listener) {
        this.destroyListener = new WeakReference<>(listener);
    }
}
