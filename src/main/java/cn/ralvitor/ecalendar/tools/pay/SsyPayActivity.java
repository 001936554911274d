/*
 * Drives a payment screen from an intent carrying payment_info. It checks login, submits the order
 * on PayRequestThread, and shows progress, success or failure through PayHandler, which reads and
 * writes the package-private views and flags here. When the server reports code 8303, it creates a
 * copper order through CopperService and launches it with WxPayHelper. It learns the result from
 * an IntHolder event or, if none came, by querying the order status when the screen resumes. A
 * paid copper order triggers a fresh submission of the original payment, and success and cancel
 * are announced by broadcasts keyed on mchId and appId.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.common.StatisticsUtils;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar.sync.SyncSettings;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.event.AccountRefreshEvent;
import cn.ralvitor.ecalendar.tools.copper.event.IntHolder;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;
import cn.ralvitor.ecalendar.tools.pay.wechat.WxPayHelper;
import cn.ralvitor.ecalendar2.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付Activity
 */
public class SsyPayActivity extends EFragmentActivity implements View.OnClickListener {
    
    private RelativeLayout rootLayout;
    
    /**
     * 用户账户管理对象
     */
    SyncSettings accountManager;
    
    /**
     * Stays null when the intent has no payment_info; every use checks for null.
     */
    PayInfo payInfo;
    
    LinearLayout contentLayout;
    ImageView typeImage;
    TextView contentText;
    ImageView pointImage;
    LinearLayout payInfoLayout;
    TextView balanceText;
    private ImageView closeImage;
    TextView actionButton;
    
    private long actId;
    private long orderId;
    /**
     * Set by PayHandler from a created copper order; its order id drives the status query.
     */
    OrderResult copperBalance;
    /*
     * 正在请求中
     */
    boolean requesting = false;
    /*
     * 支付参数
     */
    private String paymentInfo;
    
    /**
     * When the current submission began; used to keep the loading state on screen for at least one
     * second.
     */
    long startTime;
    
    Animation rotateAnimation;
    
    /**
     * Created with the activity on the main thread, so worker threads post to it in order to touch
     * views.
     */
    Handler handler = new PayHandler(this);

    /**
     * 金币服务器交互类
     */
    private CopperService copperManager;
    
    /**
     * 支付调用对象
     */
    private WxPayHelper payApiClient;
    
    /**
     * 正在创建铜板订单
     */
    boolean balanceLoading = false;
    
    /**
     * True from launching the copper payment until a result event arrives. onResume uses it to
     * query the order when no event came.
     */
    private boolean payResumePending = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssy_pay_activity);
        // Registered here and unregistered in onDestroy, so onEvent receives payment results only
        // while the activity exists.
        EventBus.getDefault().register(this);
        accountManager = SyncSettings.getInstance(this);
        actId = getIntent().getLongExtra("act_id", actId);
        orderId = getIntent().getLongExtra("order_id", orderId);
        paymentInfo = getIntent().getStringExtra("payment_info");
        copperManager = CopperService.getInstance(this);
        // PayInfo is only created for non-empty payment_info; otherwise later steps skip the order
        // fields and broadcasts.
        if (!TextUtils.isEmpty(paymentInfo)) {
            payInfo = new PayInfo();
            payInfo.parseFromJson(paymentInfo);
        }
        setTranslucentStatusBar();
    }
    
    /**
     * Besides the theme setup, binds all views and the rotating animation, then chooses the first
     * state. It must therefore run after setContentView.
     */
    private void setTranslucentStatusBar() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        setThemeAttr(rootLayout);
        setViewSelector(getWindow().getDecorView().getRootView());
        contentLayout = (LinearLayout) findViewById(R.id.ll_root);
        typeImage = (ImageView) findViewById(R.id.iv_type);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_cycle);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Infinite linear rotation that runs on typeImage until a result screen clears it.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        contentText = (TextView) findViewById(R.id.tv_content);
        pointImage = (ImageView) findViewById(R.id.iv_point);
        payInfoLayout = (LinearLayout) findViewById(R.id.ll_pay_info);
        balanceText = (TextView) findViewById(R.id.tv_yue_num);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        actionButton = (TextView) findViewById(R.id.tv_btn);
        closeImage.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // A logged-in user goes straight to submission; otherwise the button becomes a login
        // prompt handled in onClick.
        if (AccountChecker.isLoggedIn(this)) {
            startPayRequest();
        } else {
            contentText.setText(getString(R.string.ssy_pay_login_tips));
            pointImage.setVisibility(View.GONE);
            handler.removeMessages(1);
            typeImage.setImageResource(R.drawable.ssy_ic_pay_login);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            rl.height = AppUtils.dpToPx(this, 220.0F);
            contentLayout.setLayoutParams(rl);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.login));
        }
    }
    
    @Override
    public void onClick(View v) {
        // When logged in, the action button starts or retries the payment and records a statistics
        // event if payInfo exists. Otherwise it opens login with request code 0, which
        // onActivityResult checks.
        if (v == actionButton) {
            if (AccountChecker.isLoggedIn(this)) {
                startPayRequest();
                if (payInfo != null) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("pay_order_id", "" + payInfo.tradeNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsUtils.recordEvent("click", -210, 20, 0, "-2.2", json + "");
                }
            } else {
                startActivityForResult(new Intent(this, RegistAndLoginActivity.class), 0);
            }
        } else if (v == closeImage) {
            if (payInfo != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_order_id", "" + payInfo.tradeNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StatisticsUtils.recordEvent("click", -209, 20, 0, "-2.1", json + "");
                // Two cancel broadcasts are sent: one whose action embeds mchId and appId, and a
                // fixed-action one carrying them as extras.
                Intent cancelBr = new Intent(payInfo.mchId + "_" + payInfo.appId + "_zhwnl_pay_cancel");
                sendBroadcast(cancelBr);
                Intent cancelBr2 = new Intent("zhwnl_pay_cancel");
                cancelBr2.putExtra("mch_id", payInfo.mchId);
                cancelBr2.putExtra("appid", payInfo.appId);
                sendBroadcast(cancelBr2);
            }
            finish();
        }
    }
    
    /**
     * Only one submission runs at a time; a call while requesting is ignored. startTime is reset
     * per submission, so the one-second padding counts from here.
     */
    final void startPayRequest() {
        if (!requesting) {
            requesting = true;
            handler.sendEmptyMessage(0);
            startTime = System.currentTimeMillis();
            new PayRequestThread(this).start();
        }
    }
    
    /**
     * Creates at most one copper order at a time, for costCopper. The result arrives through
     * CopperLoadCallbackListener as code 8 or 9, and PayHandler then clears balanceLoading.
     */
    void loadCopperBalance(int costCopper) {
        if (!balanceLoading) {
            balanceLoading = true;
            contentText.setText(getString(R.string.ssy_pay_no_balance));
            copperManager.createOrder(new CopperLoadCallbackListener(this), 0L, costCopper, 3);
        }
    }
    
    final void payWithCopper() {
        // Set before sending, so returning to the screen without a result event still leads to a
        // status query in onResume.
        payResumePending = true;
        if (payApiClient == null) {
            payApiClient = new WxPayHelper(this);
        }
        if (copperBalance != null && copperBalance.order != null && copperBalance.payment != null) {
            payApiClient.sendPayRequest(copperBalance.payment.appId, copperBalance.payment.partnerId, copperBalance.payment.prepayId, 
                    copperBalance.payment.nonceStr, copperBalance.payment.timestamp, copperBalance.payment.wxPackage, 
                    copperBalance.payment.sign);
        }
    }
    
    /**
     * 支付结果
     * 
     * @param payEvent
     */
    public void onEvent(IntHolder payEvent) {
        // Clearing the pending flag first stops onResume from issuing a second query for the same
        // attempt. Value 2 starts a server status query instead of reporting success directly.
        // Value 3 and every other value end in failure, with different texts.
        if (payEvent != null) {
            payResumePending = false;
            if (payEvent.value == 3) {
                Message msg = handler.obtainMessage();
                msg.obj = getString(R.string.ssy_pay_fail_tips_3);
                msg.what = 7;
                handler.sendMessage(msg);
            } else if (payEvent.value == 2) {
                if (copperBalance != null && copperBalance.order != null) {
                    startPayStatusQuery(copperBalance.order.id);
                }
            } else {
                Message msg = handler.obtainMessage();
                msg.obj = getString(R.string.ssy_pay_fail_tips_2);
                msg.what = 7;
                handler.sendMessage(msg);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fallback for when no IntHolder event arrived; the flag is cleared so the query runs once
        // per payment attempt.
        if (payResumePending) {
            payResumePending = false;
            if (copperBalance != null && copperBalance.order != null) {
                startPayStatusQuery(copperBalance.order.id);
            }
        }
    }
    
    /**
     * 查询订单支付状态
     */
    private void startPayStatusQuery(final long orderId) {
        // Each call starts a new thread; the result comes back as handler code 10 or 11.
        new PayStatusThread(this, orderId).start();
    }
    
    /**
     * Announces success with two broadcasts, like the cancel path, asks listeners to refresh the
     * account, and closes the screen after 500 ms.
     */
    final void showPaySuccess() {
        typeImage.clearAnimation();
        typeImage.setVisibility(View.VISIBLE);
        typeImage.setImageResource(R.drawable.ssy_ic_pay_success);
        payInfoLayout.setVisibility(View.GONE);
        contentText.setText(getString(R.string.ssy_pay_success));
        pointImage.clearAnimation();
        pointImage.setVisibility(View.GONE);
        if (payInfo != null) {
            Intent succBr = new Intent(payInfo.mchId + "_" + payInfo.appId + "_zhwnl_pay_succ");
            sendBroadcast(succBr);
            Intent succBr2 = new Intent("zhwnl_pay_succ");
            succBr2.putExtra("mch_id", payInfo.mchId);
            succBr2.putExtra("appid", payInfo.appId);
            sendBroadcast(succBr2);
        }
        EventBus.getDefault().post(new AccountRefreshEvent());
        handler.postDelayed(new FinishActivityTask(this), 500);
    }
    
    void showFailure(String msg) {
        // Null or empty text gives the generic failure message; otherwise the message is appended
        // after a comma.
        if (TextUtils.isEmpty(msg)) {
            contentText.setText(getString(R.string.ssy_pay_fail_tips));
        } else {
            contentText.setText(getString(R.string.ssy_pay_fail_tips_1) + "," + msg);
        }
        pointImage.clearAnimation();
        pointImage.setVisibility(View.GONE);
        typeImage.setVisibility(View.VISIBLE);
        typeImage.clearAnimation();
        typeImage.setImageResource(R.drawable.ssy_ic_pay_fail);
        payInfoLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        rl.height = AppUtils.dpToPx(this, 220.0F);
        contentLayout.setLayoutParams(rl);
        // The button becomes a retry that calls startPayRequest again through onClick.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(getString(R.string.ssy_pay_fail_btn));
        AppUtils.styleButton(actionButton);
        closeImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 0 is the login screen started from onClick; a successful login resumes the
            // payment submission.
            if (requestCode == 0) {
                if (AccountChecker.isLoggedIn(this)) {
                    startPayRequest();
                }
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is swallowed while a submission is in flight, so that key cannot leave the
            // screen mid-request.
            if (requesting) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean isUseGestureView() {
        return false;
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
    }
}
