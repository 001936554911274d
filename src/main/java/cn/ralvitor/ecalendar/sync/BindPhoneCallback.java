package cn.ralvitor.ecalendar.sync;

import cn.ralvitor.ecalendar.remind.LoadCallback;

class BindPhoneCallback implements LoadCallback {
    final BindPhoneActivity activity;

    BindPhoneCallback(BindPhoneActivity pActivity){
        activity = pActivity;
    }

    /**
     * Posts the work to the activity's handler so the form fields are read on that handler's
     * thread.
     */
    @Override
    public void onResult(Object object) {
        activity.handler.post(new BindPhoneRunnable(BindPhoneCallback.this));
    }

    @Override
    public void onEmpty() {
        activity.isRequestNetData = false;
    }
}
