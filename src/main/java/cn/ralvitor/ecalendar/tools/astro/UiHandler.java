package cn.ralvitor.ecalendar.tools.astro;

import android.os.Handler;
import android.os.Message;

import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar2.R;

class UiHandler extends Handler {
    final AstroView astroView;

    UiHandler(AstroView astroView) {
        this.astroView = astroView;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Sent only for type 0 loads, so only that page shows the dialog.
            case 1:
                this.astroView.loadingDialog = AppUtils.createLoadingDialog(this.astroView.activity, this.astroView.activity.getResources().getString(R.string.loading), true);
                this.astroView.loadingDialog.setCanceledOnTouchOutside(false);
                this.astroView.loadingDialog.show();
                return;
            // Always sent when a load ends, even after an exception, so the dialog closes and
            // whatever astroInfo holds is bound.
            case 4:
                if (this.astroView.loadingDialog != null) {
                    this.astroView.loadingDialog.cancel();
                }
                this.astroView.bindData(this.astroView.astroInfo);
                this.astroView.refreshAdGrid();
                return;
            default:
                return;
        }
    }
}
