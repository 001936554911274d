package cn.ralvitor.ecalendar.sync.account;

class RenrenCodeThread extends Thread {
    final RenrenWebViewClient webViewClient;
    final String url;

    RenrenCodeThread(RenrenWebViewClient webViewClient, String url) {
        this.webViewClient = webViewClient;
        this.url = url;
    }

    public void run() {
        // Message 2 shows the loading view before the exchange starts.
        this.webViewClient.activity.handler.sendEmptyMessage(2);
        int codeIndex = this.url.indexOf("code=");
        // Everything after "code=" is taken as the code, so any later query parameters stay
        // attached.
        this.webViewClient.activity.authCode = this.url.substring(codeIndex + "code=".length());
        try {
            if (this.webViewClient.activity.oauthClient.requestAccessToken(this.webViewClient.activity.authCode)) {
                this.webViewClient.activity.handler.sendEmptyMessage(1);
            } else {
                // On a refused exchange this worker hides loading, calls b() and finishes the
                // activity.
                this.webViewClient.activity.handler.sendEmptyMessage(3);
                RenRenTokenActivity.authCallback.b();
                this.webViewClient.activity.finish();
            }
        } catch (Exception e) {
            // An exception sends 4 instead, and b() reports the failure on that path too.
            this.webViewClient.activity.handler.sendEmptyMessage(4);
            RenRenTokenActivity.authCallback.b();
            e.printStackTrace();
        }
        super.run();
    }
}
