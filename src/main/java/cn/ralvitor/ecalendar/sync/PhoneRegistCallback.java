package cn.ralvitor.ecalendar.sync;

import cn.ralvitor.ecalendar.remind.LoadCallback;

class PhoneRegistCallback implements LoadCallback {
    final PhoneRegistActivity activity;

    PhoneRegistCallback(PhoneRegistActivity phoneRegistActivity) {
        this.activity = phoneRegistActivity;
    }

    @Override
    public void onResult(final Object data) {
        // Any result posts the registration to the SMS handler; an empty result only clears the
        // request flag.
        this.activity.smsHandler.post(new PhoneRegistRunnable(this));
    }

    @Override
    public void onEmpty() {
        this.activity.isRequestNetData = false;
    }
}
