package cn.ralvitor.ecalendar.tools.notice;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FestivalHandler extends Handler {
    final AddFestivalActivity activity;

    FestivalHandler(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // On state 1 the picker is shown only if a request was deferred while isProcessing,
            // and the flag is cleared so it shows once. Any other state hides dateTimeLayout.
            case 101: {
                if (msg.arg1 == 1) {
                    if (activity.isSaveRequested) {
                        activity.isSaveRequested = false;
                        activity.setDateTimeVisible(true);
                    }
                } else {
                    activity.dateTimeLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
