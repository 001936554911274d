/*
 * Deletes the shown record's alarm, records a statistics event and closes the detail screen when
 * the delete view is tapped.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;

import cn.ralvitor.ecalendar.common.UmengStats;

class DeleteClickListener implements android.view.View.OnClickListener {
    final RecordsDetialsActivity activity;

    DeleteClickListener(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onClick(View view) {
        // The alarm update runs before close so that it still acts on the details of the open
        // record.
        activity.updateRecordAlarm(activity.details);
        UmengStats
                .eventsStartWithSuffix(activity.getApplicationContext(), "detail", activity.statsKey, "DeleteClick");
        activity.close();
    }
}
