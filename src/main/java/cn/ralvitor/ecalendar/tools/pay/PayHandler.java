/*
 * Runs on the thread that created it and turns the numeric codes sent by the request threads, the
 * copper callback and the activity into screen changes. It reaches directly into SsyPayActivity's
 * views and flags. Codes 5 and 7 delay the result so the loading state stays visible at least one
 * second after startTime. Code 6 starts a copper order for the shortfall, and codes 8 to 11
 * continue or end that copper path.
 */
package cn.ralvitor.ecalendar.tools.pay;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.tools.copper.event.AccountRefreshEvent;
import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar2.R;

class PayHandler extends Handler {
    
    final SsyPayActivity activity;
    
    PayHandler(SsyPayActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages arriving after finish() are dropped, so no view is touched on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 0: {// 正在请求
                activity.contentText.setText(activity.getString(R.string.ssy_pay_loading));
                activity.pointImage.setVisibility(View.VISIBLE);
                // If the background is not an AnimationDrawable, the cast fails and a static dot
                // image is used instead.
                try {
                    AnimationDrawable pointAnimation = (AnimationDrawable) activity.pointImage.getBackground();
                    pointAnimation.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.pointImage.setBackgroundResource(R.drawable.ssy_ic_dot_3);
                }
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) activity.contentLayout.getLayoutParams();
                rl.height = AppUtils.dpToPx(activity, 180.0F);
                activity.contentLayout.setLayoutParams(rl);
                activity.typeImage.setImageResource(R.drawable.ssy_ic_tongban);
                activity.typeImage.startAnimation(activity.rotateAnimation);
                activity.actionButton.setVisibility(View.GONE);
            }
            break;
            case 4:
                AppUtils.showToast(activity.getApplicationContext(), "未获取铜板");
                break;
            case 5: {// 下单成功
                long duration = System.currentTimeMillis() - activity.startTime;
                // Pads the loading display to one second. At 300 ms after startTime the delay is
                // 700 ms; at 1500 ms there is no delay.
                long delay = duration <= 1000 ? 1000 - duration : 0;
                activity.handler.postDelayed(new ShowSuccessTask(this), delay);
            }
            break;
            case 6: {// 余额不足
                // arg1 carries the inpour value from the server. It is used both as the displayed
                // figure and as the copper amount to order.
                int inpour = msg.arg1;
                activity.typeImage.clearAnimation();
                activity.typeImage.setVisibility(View.GONE);
                activity.payInfoLayout.setVisibility(View.VISIBLE);
                activity.balanceText.setText(activity.getString(R.string.ssy_pay_yue_num, inpour));
                activity.loadCopperBalance(inpour);
            }
            break;
            case 7: {// 支付失败
                long duration = System.currentTimeMillis() - activity.startTime;
                // Uses the same one-second padding as case 5; at exactly 1000 ms both give zero. A
                // null errMsg makes showFailure fall back to its generic text.
                long delay = duration > 1000 ? 0 : 1000 - duration;
                String errMsg = (String) msg.obj;
                activity.handler.postDelayed(new ShowFailureTask(this, errMsg), delay);
            }
            break;
            case 8: {// 创建订单成功
                OrderResult order = (OrderResult) msg.obj;
                // The order is accepted only when it has both order and payment parts, the same
                // check payWithCopper repeats.
                if (order != null && order.order != null && order.payment != null) {
                    activity.copperBalance = order;
                    activity.payWithCopper();
                } else {
                    activity.showFailure(activity.getString(R.string.ssy_pay_fail_tips_2));
                }
                // Cleared on both branches so a later shortfall can start a new copper order.
                activity.balanceLoading = false;
            }
            break;
            case 9: {// 创建订单失败
                activity.balanceLoading = false;
                activity.showFailure(activity.getString(R.string.ssy_pay_fail_tips_2));
            }
            break;
            case 10:
                // Code 10 means the copper order was paid. Listeners are told to refresh the
                // account, and the original payment is submitted again.
                EventBus.getDefault().post(new AccountRefreshEvent());
                activity.startPayRequest();
                break;
            case 11:
                activity.showFailure(activity.getString(R.string.ssy_pay_fail_tips_2));
                break;
            default:
                break;
        }
    }
}
