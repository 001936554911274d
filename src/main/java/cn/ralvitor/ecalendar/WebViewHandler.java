package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.ralvitor.ecalendar.common.ConfirmDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class WebViewHandler extends Handler {
    final WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                // Drops a pending hide left by the previous page so it cannot hide the bar of the
                // page just started.
                this.activity.messageHandler.removeMessages(2);
                this.activity.progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                // INVISIBLE keeps the bar's space, so the page does not shift.
                this.activity.progressBar.setVisibility(View.INVISIBLE);
                this.activity.progressBar.setProgress(0);
                break;
            case 4:
                this.activity.messageHandler.sendEmptyMessage(2);
                AppUtils.showToast(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.checknet));
                break;
            case 10001:
                ConfirmDialog dialog = new ConfirmDialog(this.activity);
                dialog.setTitle(R.string.notice);
                boolean saved;
                // arg1 above 0 means saved and sets saveState to 2. Anything else sets it to 0.
                if (message.arg1 > 0) {
                    saved = true;
                } else {
                    saved = false;
                }

                this.activity.saveState = saved ? 2 : 0;
                dialog.setMessage(saved ? "保存成功" : "保存失败");
                dialog.setPositiveButton(R.string.btn_ok, null);
                dialog.show();
        }

    }
}
