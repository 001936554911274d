/*
 * Bridges the copper-order callback to the activity's handler. A successful result with data
 * becomes message 8 carrying the OrderResult. Anything else becomes message 9.
 */
package cn.ralvitor.ecalendar.tools.pay;

import cn.ralvitor.ecalendar.tools.copper.bean.OrderResult;
import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

class CopperLoadCallbackListener implements CopperService.OrderCallback {
    
    private final SsyPayActivity activity;
    
    CopperLoadCallbackListener(SsyPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrder(boolean success, OrderResult data) {
        // A success flag without data is treated as a failure.
        if (success && data != null) {
            activity.handler.obtainMessage(8, data).sendToTarget();
        } else {
            activity.handler.sendEmptyMessage(9);
        }
    }
}
