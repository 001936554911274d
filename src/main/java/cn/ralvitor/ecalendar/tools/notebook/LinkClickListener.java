/*
 * Records a statistics event each time a link in the detail content is tapped, keyed by the
 * screen's statsKey.
 */
package cn.ralvitor.ecalendar.tools.notebook;

import cn.ralvitor.ecalendar.common.UmengStats;
import cn.ralvitor.ecalendar.tools.life.LinkSpan;

class LinkClickListener implements LinkSpan.LinkClickListener {
    final RecordsDetialsActivity activity;

    LinkClickListener(RecordsDetialsActivity detailsActivity) {
        activity = detailsActivity;
    }

    @Override
    public void onClicked() {
        UmengStats
                .eventsStartWithSuffix(activity.getApplicationContext(), "detail", activity.statsKey, "LinkClick");
    }
}
