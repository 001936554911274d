package cn.ralvitor.ecalendar.sync.account;

import android.view.View;

/**
 * A click cancels the QQ login and closes the screen.
 */
class QqCancelLoginClickListener implements View.OnClickListener {
    final QQTokenActivity activity;

    QqCancelLoginClickListener(QQTokenActivity qQTokenActivity) {
        this.activity = qQTokenActivity;
    }

    public void onClick(View view) {
        this.activity.cancelAndClose();
    }
}
