package cn.ralvitor.ecalendar.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.CalendarDbManager;
import cn.ralvitor.ecalendar.sign.SignManager;
import cn.ralvitor.ecalendar.sync.AccountPrefs;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.tools.share.platform.CopyClipShare;
import cn.ralvitor.ecalendar.tools.share.platform.LifeShare;
import cn.ralvitor.ecalendar.tools.share.platform.MomoShare;
import cn.ralvitor.ecalendar.tools.share.platform.OtherAppShare;
import cn.ralvitor.ecalendar.tools.share.platform.QqFriendShare;
import cn.ralvitor.ecalendar.tools.share.platform.QqShare;
import cn.ralvitor.ecalendar.tools.share.platform.QzoneShare;
import cn.ralvitor.ecalendar.tools.share.platform.ShareListener;
import cn.ralvitor.ecalendar.tools.share.platform.SinaShareProcessor;
import cn.ralvitor.ecalendar.tools.share.platform.SmsShare;
import cn.ralvitor.ecalendar.tools.share.platform.TextShareAction;
import cn.ralvitor.ecalendar.tools.share.platform.WeChatImageShare;
import cn.ralvitor.ecalendar2.R;
import cn.psea.sdk.ADEventBean;
import cn.psea.sdk.PeacockManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet of share channels. All channel state lives in the static ShareBase instance
 * shareData, so only the newest dialog's setup is in effect at any time.
 */
public class ShareDialog extends Dialog  implements View.OnClickListener{
    public static String imageDir;
    Context appContext;
    private LinearLayout mainLayout;
    public LinearLayout copyLayout, wxLayout, wxMomentsLayout, cancelLayout, sinaLayout, qqLayout, qzoneLayout, otherLayout, smsLifeLayout;
    private ImageView smsLifeIcon;
    private TextView smsLifeText;
    /**
     * Static, so ProgressCancelListener can reach it without a reference to the dialog.
     */
    public static ShareBase shareData;
    /** 同 shareData */
    public static ShareBase shareHandler;
    Activity activity;
    private RelativeLayout rootLayout;
    public TextView fetchShareText;
    public Button loginButton;

    public String shareTarget;//分享目标

    Dialog progressDialog = null;
    /**
     * -1 means no pending event id. Any other value is the id whose share link is still awaited;
     * onEvent, refreshViews and prepareToShow read it.
     */
    private int isWhatEventBusSend = -1;
    private boolean isRegisteredEvents = false;
    private final int MSG_SHARE_SUCCESS = 12;
    Handler messageHandler = new ShareMessageHandler(this);

    public interface ShareDialogListener {
        void onShareSucceeded();

        void onShareFinished();

        void onShareFailed();//分享失败
    }

    ShareDialogListener listener = null;

    /**
     * Clears earlier share actions and points shareData's handler at this dialog, so results from
     * an earlier dialog's channels arrive here instead.
     */
    public ShareDialog(Activity context) {
        super(context, R.style.Theme_Translucent);
        appContext = context.getApplicationContext();
        activity = context;
        setContentView(R.layout.share_popwindow);
        File fileDir = new File(AppConstants.tempDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        shareData = ShareBase.getInstance(context);
        shareHandler = shareData;
        shareData.shareActions.clear();
        shareData.handler = messageHandler;
        isWhatEventBusSend = -1;
        initViews();
        signManager = SignManager.getInstance(context);
        peacockManager = PeacockManager.getInstance(appContext.getApplicationContext(), AppConstants.exitPageDir);
    }

    private boolean isAddPost = false;

    /**
     * Add-post mode turns slot 8 into a life post, both on the button and in the registered
     * actions.
     */
    public void setAddPostMode(boolean on){
        isAddPost = on;
    }

    private String sourcePage, sourceId, detailId = "";

    public void setSourceInfo(String sourcePage, String sourceId) {
        this.sourcePage = sourcePage;
        this.sourceId = sourceId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    /**
     * Sets the flag on the shared ShareBase, not on this dialog.
     */
    public void setSkipRequest() {
        shareData.skipRequest = true;
    }
    public void setPreloaded(){
        shareData.preloaded = true;
    }

    private boolean isScreen = false;

    public void setScreenshotMode() {
        isScreen = true;
    }

    public void setShowScreenshot(boolean show) {
        isScreen = show;
    }

    private boolean isSign = false;

    public void setSignEnabled(boolean enable) {
        isSign = enable;
    }

    private String shareTitle = "";
    private String contentText = "";

    public void setShareContent(String title, String content) {
        shareTitle = title;
        contentText = content;
    }

    /** 分享网络图片：标题、正文、图片地址、链接 */
    public void setShareContent(String title, String content, String imageUrl, String url) {
        shareData.reset();
        shareData.setShareInfo(title, content, "", url);
        shareData.setImageUrl(imageUrl);
    }

    /**
     * show() calls this after super.show(). The window is anchored at the bottom with y set to the
     * display height.
     */
    public void initWindowLayout() {
        Window w = getWindow();
        w.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = w.getAttributes();
        int height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        lp.y = height;
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);
    }

    public void setWhatSend(int what) {
        isWhatEventBusSend = what;
    }

    /** 同 setWhatSend */
    public void setPendingShareType(int what) {
        setWhatSend(what);
    }

    /**
     * Only type 1 is acted on. When neither a link nor an event sid is known, the sid for the
     * pending id is looked up and the text refreshed. The pending id is cleared on every type-1
     * event, whether or not a sid was found.
     */
    public void onEvent(DateSpec egs) {
        if (egs.type == 1) {
            if (TextUtils.isEmpty(shareData.eventSid) & TextUtils.isEmpty(shareData.shareUrl)) {
                shareData.eventSid = CalendarDbManager.getInstance(activity).queryEventSidById(isWhatEventBusSend);
                refreshViews();
            }
            isWhatEventBusSend = -1;
        }
    }

    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.layout_main);
        copyLayout = (LinearLayout) findViewById(R.id.ll_copy2clip);// 复制到剪贴板
        wxLayout = (LinearLayout) findViewById(R.id.ll_wxpy);// 微信
        wxMomentsLayout = (LinearLayout) findViewById(R.id.ll_wx_pyq);// 微信朋友圈
        cancelLayout = (LinearLayout) findViewById(R.id.ll_cancel);// 取消按钮
        sinaLayout = (LinearLayout) findViewById(R.id.ll_sina);// 新浪微博
        qqLayout = (LinearLayout) findViewById(R.id.ll_qq);// qq
        qzoneLayout = (LinearLayout) findViewById(R.id.ll_qzone);// qzone
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);// 其他
        smsLifeLayout = (LinearLayout) findViewById(R.id.ll_sms_life);// 短信 生活圈

        copyLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        wxMomentsLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        smsLifeLayout.setOnClickListener(this);

        smsLifeIcon = (ImageView) findViewById(R.id.iv_sms_life);
        smsLifeText = (TextView) findViewById(R.id.tv_sms_life);

        rootLayout = (RelativeLayout) findViewById(R.id.linearLayout_root);
        rootLayout.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.btn_login);
        fetchShareText = (TextView) findViewById(R.id.tv_fetch_share_share);
    }

    /**
     * Status text shows screenshot tips in screenshot mode. Otherwise, with no link and a pending
     * event id, it shows "fetching" to a logged-in user or a login button to a guest. Every other
     * case counts as success.
     */
    private void refreshViews() {
        if (isScreen) { // 截图分享
            fetchShareText.setText(R.string.screenshot_share_pop_window_tips);
            loginButton.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(shareData.shareUrl) && TextUtils.isEmpty(shareData.eventSid)) {
                if (isWhatEventBusSend != -1) {
                    if(!TextUtils.isEmpty(AccountPrefs.getInstance(appContext).getUserUid())) {
                        fetchShareText.setText(R.string.fetch_url_ing);
                        loginButton.setVisibility(View.GONE);
                    } else {
                        fetchShareText.setText(R.string.can_not_get_shareurl);
                        loginButton.setVisibility(View.VISIBLE);
                        loginButton.setOnClickListener(new LoginClickListener(this));
                    }
                } else {
                    fetchShareText.setText(R.string.fetch_url_success);
                    loginButton.setVisibility(View.GONE);
                }

            } else {

                fetchShareText.setText(R.string.fetch_url_success);
                loginButton.setVisibility(View.GONE);
            }
        }

        // The label must match the action registered for key 8 in initShareChannels.
        if(isAddPost){
            smsLifeIcon.setImageResource(R.drawable.main_add_post);
            smsLifeText.setText(activity.getString(R.string.tool_life));//生活圈
        }else {
            if (isMomoInstalled()) {
                smsLifeIcon.setImageResource(R.drawable.momo_share);
                smsLifeText.setText(activity.getString(R.string.share_momo));//陌陌
            } else {
                smsLifeIcon.setImageResource(R.drawable.icon_information);
                smsLifeText.setText(activity.getString(R.string.duanxin));//短信
            }
        }
    }

    @Override
    public void show() {
        // Preparation runs even when the activity is finishing, but the window is only shown and
        // laid out while the activity is alive.
        prepareToShow();
        if (!activity.isFinishing()) {
            super.show();
            initWindowLayout();
            this.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * The isRegisteredEvents guard makes repeated show() calls register once; dismiss() undoes it.
     */
    public void prepareToShow() {
        if (!isRegisteredEvents) {
            de.greenrobot.event.EventBus.getDefault().register(this);
            isRegisteredEvents = true;
        }
        // A sync starts only when the link is missing and an event id is pending, so the sid can
        // arrive later through onEvent.
        if (TextUtils.isEmpty(shareData.shareUrl) && TextUtils.isEmpty(shareData.eventSid) && isWhatEventBusSend != -1) {
            SynService.startSyncIfNeeded(appContext);
        }
        if (!activity.isFinishing()) {
            shareData.activity = activity;
            initShareChannels();
            refreshViews();
        }
    }

    /** 同 prepareToShow */
    public void initDialog() {
        prepareToShow();
    }

    /** 同 prepareToShow */
    public void prepareShare() {
        prepareToShow();
    }

    /** 不显示对话框直接分享前调用，同 unregisterEventBus */
    public void prepareDirectShare() {
        unregisterEventBus();
    }

    /** 插件分享使用自带的链接，同 setSkipRequest */
    public void configureForPlugin() {
        setSkipRequest();
    }

    @Override
    public void dismiss() {
        unregisterEventBus();
        if (isShowing()) {
            super.dismiss();
        }
    }

    public void unregisterEventBus() {
        if (isRegisteredEvents) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            isRegisteredEvents = false;
        }
    }

    public void setShareInfo(String title, String content, String url, String imgUrl) {
        shareData.reset();
        shareData.setShareInfo(title, content, url, imgUrl);
    }
    /**
     * The link is stored empty; shareType carries the kind instead.
     */
    public void setShareInfoAndType(String title, String content, int type, String imgUrl){
        shareData.reset();
        shareData.setShareInfo(title, content, "", imgUrl);
        shareData.shareType = type;
    }


    /**
     * Callers pass the shared item's server id (sid); it is what prepare uses to ask for a link,
     * so it goes to eventSid.
     */
    public void setImagePath(String path) {
        shareData.eventSid = path == null ? "" : path;
    }

    @Deprecated
    public void setShareUrl(String url) {
        shareData.shareUrl = url;
    }

    @Override
    @Deprecated
    public void setTitle(CharSequence title) {
        shareData.title = title + "";
    }

    /**
     * Keys match the buttons in onClick. 1 is WeChat friend, 2 Moments, 3 Weibo, 4 QQ, 5 Qzone, 6
     * copy, 7 other apps, 8 Momo, SMS or life post. Screenshot mode uses image shares; otherwise
     * text shares. WeChat gets the failure listener, which shows no progress dialog. QQ, Qzone,
     * Weibo and Momo get the result listener. Copy, other apps, SMS and life post get none.
     */
    public void initShareChannels(){
        ShareListener ql=new ShareResultListener(this);
        ShareListener fl=new ShareFailureListener(this);

        if(!isScreen){
            shareData.addShareAction(1, new TextShareAction(0, shareData).setListener(fl));//微信文本分享
            shareData.addShareAction(2, new TextShareAction(1, shareData).setListener(fl));
            shareData.addShareAction(4,new QqFriendShare(shareData).setListener(ql));
            shareData.addShareAction(5,new QzoneShare(shareData).setListener(ql));
            if(isAddPost){
                shareData.addShareAction(8,new LifeShare(shareData));
            }
        }else{
            shareData.addShareAction(1, new WeChatImageShare(0, shareData).setListener(fl));//微信图片分享
            shareData.addShareAction(2, new WeChatImageShare(1, shareData).setListener(fl));
            shareData.addShareAction(4,new QqShare(0,shareData).setListener(ql));
            shareData.addShareAction(5,new QqShare(1,shareData).setListener(ql));
            // Key 8 becomes a life post in add-post mode, with or without screenshots.
            if(isAddPost){
                shareData.addShareAction(8,new LifeShare(shareData));
            }
        }
        shareData.addShareAction(3,new SinaShareProcessor(0,shareData).setListener(ql));
        shareData.addShareAction(6,new CopyClipShare(shareData));
        shareData.addShareAction(7,new OtherAppShare(shareData));
        if(!isAddPost){
            if(isMomoInstalled()){
                shareData.addShareAction(8,new MomoShare(shareData).setListener(ql));
            }else{
                shareData.addShareAction(8,new SmsShare(shareData));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == wxLayout) {// 微信好友
            checkNeedTask = true;
            // WeChat channels take the title and text from setShareContent through a static
            // setter.
            ShareBase.setWeixinContent(shareTitle, contentText);
            shareData.share(1);
            reportShare("weixin");
            shareTarget = "weixin";

            if (!TextUtils.isEmpty(detailId)) {
                UmengStats.eventsStartWithSuffix(appContext, "detail", detailId, "Sharewx");
            }

            if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("home")) {
                UmengStats.homeStart(appContext, sourceId, "Sharewx");
            }
        } else if (v == wxMomentsLayout) {// 微信朋友圈
            checkNeedTask = true;
            ShareBase.setWeixinContent(shareTitle, contentText);
            shareData.share(2);
            reportShare("weixin_moments");
            shareTarget = "weixin_moments";

            if (!TextUtils.isEmpty(detailId)) {
                UmengStats.eventsStartWithSuffix(appContext, "detail", detailId, "Sharepyq");
            }

            if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("home")) {
                UmengStats.homeStart(appContext, sourceId, "Sharepyq");
            }
        } else if (v == sinaLayout) {// 新浪微博
            checkNeedTask = true;
            shareData.share(3);
            reportShare("weibo");
            shareTarget = "weibo";

            if (!TextUtils.isEmpty(detailId)) {
                UmengStats.eventsStartWithSuffix(appContext, "detail", detailId, "Sharewb");
            }

            if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("home")) {
                UmengStats.homeStart(appContext, sourceId, "Sharewb");
            }
        }else if(v==qqLayout){//qq
            checkNeedTask = true;
            shareData.share(4);
            reportShare("QQ");
            shareTarget = "QQ";

            if (!TextUtils.isEmpty(detailId)) {
                UmengStats.eventsStartWithSuffix(appContext, "detail", detailId, "Shareqqf");
            }

            if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("home")) {
                UmengStats.homeStart(appContext, sourceId, "Shareqqf");
            }
        }else if(v==qzoneLayout){//qzone
            checkNeedTask = true;
            shareData.share(5);
            reportShare("QQzone");
            shareTarget = "QQzone";
            if (!TextUtils.isEmpty(detailId)) {
                UmengStats.eventsStartWithSuffix(appContext, "detail", detailId, "Shareqqz");
            }

            if (!TextUtils.isEmpty(sourcePage) && sourcePage.equals("home")) {
                UmengStats.homeStart(appContext, sourceId, "Shareqqz");
            }
        }else if (v == copyLayout) {// 复制链接
            checkNeedTask = false;
            if(isScreen){
                AppUtils.showToast(appContext,R.string.share_not_support);
            }else{
                shareData.share(6);
                reportShare("link");
                shareTarget = "link";
            }
        } else if (v == otherLayout) {// 更多
            checkNeedTask = false;
            shareData.share(7);
            reportShare("other");
            shareTarget = "other";
        } else if (v == smsLifeLayout) {// 短信  生活圈
            checkNeedTask = false;
            if(isAddPost){
                shareData.share(8);
                reportShare("shenghuoquan");
                shareTarget = "shenghuoquan";
            }else{
                // The Momo share is neither reported nor given a shareTarget, so
                // reportShareSuccess skips it.
                if (isMomoInstalled()) {
                    shareData.share(8);
                } else {
                    if(isScreen){
                        AppUtils.showToast(appContext,R.string.share_not_support);
                    }else{
                        shareData.share(8);
                        reportShare("sms");
                        shareTarget = "sms";
                    }
                }
            }
        }
        dismiss();
    }

    public void setShareListener(ShareDialogListener l) {
        listener = l;
    }

    /**
     * Message 4 closes the progress dialog in ShareMessageHandler.
     */
    public void hideProgress(){
        messageHandler.sendEmptyMessage(4);
    }

    private boolean checkNeedTask = false;
    SignManager signManager;
    /**
     * Runs after a success. If the channel qualifies, signing is enabled and the task is still
     * open, SignCheckCallback handles the reward reply. Otherwise message 12 shows the plain
     * success toast.
     */
    void checkSignReward(){
        if (checkNeedTask && isSign && signManager.canDoTask("ZHWNL_SHARE")) {
            signManager.requestTaskStatus("ZHWNL_SHARE", new SignCheckCallback(this), "");
        } else {
            messageHandler.sendEmptyMessage(MSG_SHARE_SUCCESS);
        }
    }
//------------------------------------post share-----------------------------------//
    private PeacockManager peacockManager;
    private long adPostId = 0;
    private String postId;

    public void setPostInfo(long adPostId, String postId){
        this.adPostId = adPostId;
        this.postId = postId;
    }

    /**
     * Reports only for posts set through setPostInfo; adPostId 0 or an empty postId means there is
     * none. The id is narrowed to int.
     */
    private void reportShare(String shareTo){
        if(adPostId == 0 || TextUtils.isEmpty(postId))return;
        ADEventBean eventBaen=new ADEventBean("share", System.currentTimeMillis(), (int) adPostId, 16,0);
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", postId);
            object.put("share_to", shareTo);
            eventBaen.args = object + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        peacockManager.addAdEventUGC(appContext,eventBaen);
    }

    /**
     * Also needs a shareTarget from a click. Clearing it afterwards keeps a second success
     * callback from reporting again.
     */
    final void reportShareSuccess(String shareTo){
        if(adPostId == 0 || TextUtils.isEmpty(postId) || TextUtils.isEmpty(shareTarget))return;
        ADEventBean eventBaen=new ADEventBean("share_success", System.currentTimeMillis(), (int) adPostId, 16,0);
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", postId);
            object.put("share_to", shareTo);
            eventBaen.args = object + "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        peacockManager.addAdEventUGC(appContext,eventBaen);
        shareTarget = "";
    }
//--------------------------momo--------------------------//
    private boolean isMomoInstalled() {
        // Status 0 means installed; any other value counts as not installed.
        int result = AppUtils.getMomoInstallStatus(appContext);
        if (result == 0)//安装
            return true;
        return false;
    }

}
