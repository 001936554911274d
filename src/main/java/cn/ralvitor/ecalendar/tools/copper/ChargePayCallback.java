package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

class ChargePayCallback implements CopperService.OrderCallback {
    final AccountChargeActivity activity;

    ChargePayCallback(AccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrder(boolean ok, OrderResult result) {
        // 1004 carries the order result; any failure, including a null result, posts 1007.
        if (ok && result != null) {
            activity.handler.obtainMessage(1004, result).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(1007);
        }
    }
}
