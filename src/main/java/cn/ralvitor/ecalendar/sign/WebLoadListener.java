package cn.ralvitor.ecalendar.sign;

class WebLoadListener implements SignManager.StringCallback {
    final CreditActivity activity;

    WebLoadListener(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        // loadUrl must run on the UI thread, so the URL is posted there.
        activity.runOnUiThread(new LoadUrlRunnable(this, url));
    }

    @Override
    public void onError(String S) {
        // The error text is ignored; only message 3 is sent.
        activity.handler.sendEmptyMessage(3);
    }
}
