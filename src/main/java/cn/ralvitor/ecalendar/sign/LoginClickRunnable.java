package cn.ralvitor.ecalendar.sign;

/**
 * Forwards a login click to the activity's credits listener, passing the web view and its current
 * URL.
 */
class LoginClickRunnable implements Runnable{

    final CreditActivity activity;

    LoginClickRunnable(CreditActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.creditsListener.onLoginClick(activity.webView, activity.webView.getUrl());
    }
}
