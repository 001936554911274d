package cn.ralvitor.ecalendar.tools.life;

import android.os.Handler;
import android.os.Message;

import de.greenrobot.event.EventBus;
import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.ECalendarPrefs;
import cn.ralvitor.ecalendar.common.libs.LoadingProgressDialog;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.manager.ReminderManager;
import cn.ralvitor.ecalendar.model.ItemState;
import cn.ralvitor.ecalendar2.R;

class ImportHandler extends Handler {
    final GuideDataImportActivity activity;

    ImportHandler(GuideDataImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages that arrive after the activity has begun finishing are dropped.
        if (!this.activity.isFinishing()) {
            switch (msg.what) {
                case 0:
                    this.activity.loadingDialog = new LoadingProgressDialog(this.activity);
                    this.activity.loadingDialog.setTipText(this.activity.getString(R.string.import_dataing));
                    this.activity.loadingDialog.show();
                    return;
                // Relies on message 0 having set loadingDialog first; ImportDataRunnable sends the
                // two messages in that order.
                case 1:
                    this.activity.loadingDialog.cancel();
                    AppUtils.showToast(ApplicationManager.appContext, this.activity.getString(R.string.import_systemfestival_success));
                    // guideId is stored in prefs before the activity finishes.
                    ECalendarPrefs.getInstance(ApplicationManager.appContext).setLifeGuideCardCloseId(this.activity.guideId);
                    EventBus.getDefault().post(new ItemState(this.activity.guideId));
                    ReminderManager.getInstance(this.activity.getApplicationContext()).notifyDataChanged();
                    // Clears the shared static picContent before finishing.
                    GuideDataImportActivity.picContent = null;
                    this.activity.finish();
                    return;
                default:
                    return;
            }
        }
    }
}
