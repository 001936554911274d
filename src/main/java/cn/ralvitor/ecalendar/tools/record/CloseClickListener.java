package cn.ralvitor.ecalendar.tools.record;

import android.view.View;

/**
 * Closes the activity only for clicks on its back button.
 */
class CloseClickListener implements View.OnClickListener {
    final UGCDataListActivity activity;

    CloseClickListener(UGCDataListActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        if (v == activity.backButton) {
            activity.close();
        }
    }


}
