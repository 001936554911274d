package cn.ralvitor.ecalendar.sign;

class CheckInListenerImpl implements SignManager.CheckInListener {
    final CreditActivity activity;

    CheckInListenerImpl(CreditActivity activity) {
        this.activity = activity;
    }

    /**
     * Success goes to the UI thread through a runnable, while failure only sends message 3. Always
     * returns false.
     */
    @Override
    public boolean checkIn(boolean success, SignBean result) {
        if (success) {
            activity.runOnUiThread(new SignSuccessRunnable(this, result));
        } else {
            activity.handler.sendEmptyMessage(3);
        }
        return false;
    }
}
