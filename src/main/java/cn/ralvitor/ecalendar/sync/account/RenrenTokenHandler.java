package cn.ralvitor.ecalendar.sync.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.ralvitor.ecalendar2.R;

class RenrenTokenHandler extends Handler {
    final RenRenTokenActivity activity;

    RenrenTokenHandler(RenRenTokenActivity renRenTokenActivity) {
        this.activity = renRenTokenActivity;
    }

    public void handleMessage(Message message) {
        // Messages that arrive after finish() has begun are dropped.
        if (!this.activity.isFinishing()) {
            if (message.what == 1) {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.loadingView.setVisibility(View.GONE);
                RenRenTokenActivity.authCallback.a();
                // RESULT_OK (-1) is set before finish, so the caller of startActivityForResult
                // receives it.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
            } else if (message.what == 2) {
                this.activity.loadingView.setText(this.activity.getResources().getString(R.string.renzhengzhong));
                this.activity.loadingView.setVisibility(View.VISIBLE);
            } else if (message.what == 3) {
                this.activity.loadingView.setVisibility(View.GONE);
            } else if (message.what == 4) {
                Toast.makeText(this.activity, this.activity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
            } else if (message.what == 1000) {
                this.activity.loadingView.setText(this.activity.getResources().getString(R.string.openlogining));
                this.activity.loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
