package cn.ralvitor.ecalendar.sync.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

class QqTokenHandler extends Handler {
    final QQTokenActivity activity;

    QqTokenHandler(QQTokenActivity qQTokenActivity) {
        this.activity = qQTokenActivity;
    }

    public void handleMessage(Message message) {
        // Messages that arrive after finish() has begun are dropped.
        if (!this.activity.isFinishing()) {
            if (message.what == 1) {
                this.activity.loadingView.setVisibility(View.GONE);
                // The callback runs before accessToken and openId are saved as the token.
                QQTokenActivity.authCallback.a();
                this.activity.oauthClient.saveToken(this.activity.accessToken, this.activity.openId);
                this.activity.finish();
            } else if (message.what == 3) {
                this.activity.loadingView.setVisibility(View.GONE);
            } else if (message.what == 5) {
                // Toast length 0 is LENGTH_SHORT.
                Toast.makeText(this.activity, this.activity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                this.activity.finish();
            } else if (message.what == 1000) {
                this.activity.loadingView.setText(this.activity.getResources().getString(R.string.openlogining));
                this.activity.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
