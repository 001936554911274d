package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.tools.copper.bean.RechargeOptions;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

/**
 * 充值列表加载回调
 */
class ChargeLoadCallback implements CopperService.PayMethodsCallback {
    final AccountChargeActivity activity;

    ChargeLoadCallback(AccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayMethods(boolean ok, RechargeOptions result) {
        // A success flag with a null result is treated as a failure and reported as 1001.
        if (ok && result != null) {
            activity.handler.obtainMessage(1002, result).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(1001);
        }
    }
}
