package cn.ralvitor.ecalendar.tools.copper;

import cn.ralvitor.ecalendar.tools.copper.task.CopperService;

class ChargeProgressCallback implements CopperService.IntCallback {
    final AccountChargeActivity activity;

    ChargeProgressCallback(AccountChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result) {
        // Every outcome is posted as 1006 with the status code boxed as the message object.
        activity.handler.obtainMessage(1006, Integer.valueOf(result)).sendToTarget();
    }
}
