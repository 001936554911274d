package cn.ralvitor.ecalendar.settings;

import android.view.View;

/**
 * Logs out one platform and clears only the bound flag that matches its id.
 */
class UnbindClickListener implements View.OnClickListener {
    final BindSNSActivity activity;
    final String platformId;

    UnbindClickListener(final BindSNSActivity activity, final String platformId) {
        this.activity = activity;
        this.platformId = platformId;
    }

    @Override
    public void onClick(final View v) {
        this.activity.accountManager.logout(this.platformId);
        // An id other than the three known ones still logs out but leaves every flag set.
        if ("1001".equals(this.platformId)) {
            this.activity.sinaBound = false;
        } else if ("1002".equals(this.platformId)) {
            this.activity.tencentBound = false;
        } else if ("1003".equals(this.platformId)) {
            this.activity.renrenBound = false;
        }
        // Message 0 redraws all three rows from the updated flags.
        this.activity.handler.sendEmptyMessage(0);
    }
}
