package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler that closes the owning AddRecordActivity.
 */
class CloseClickListener implements OnClickListener {
    final AddRecordActivity activity;

    CloseClickListener(AddRecordActivity addRecordActivity) {
        activity = addRecordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
