package cn.ralvitor.ecalendar.settings;

import android.graphics.Color;

import cn.ralvitor.ecalendar.common.AppConstants;
import cn.ralvitor.ecalendar.sync.SynService;
import cn.ralvitor.ecalendar.sync.account.AccountChecker;
import cn.ralvitor.ecalendar.tools.pubnotice.LoginDialog;

class UserCenterScrollListener implements PullRefreshScrollView.OnPullRefreshListener {
    final UserCenterActivity activity;

    UserCenterScrollListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlphaChanged(int alpha) {
        activity.navbarAlpha = alpha;

        int argb_r = Color.red(AppConstants.themeColorPrimary);
        int argb_g = Color.green(AppConstants.themeColorPrimary);
        int argb_b = Color.blue(AppConstants.themeColorPrimary);
        // The theme color's own alpha is replaced: alpha 128 with 0xFF3366CC gives 0x803366CC.
        activity.navbarBgLayout.setBackgroundColor(Color.argb(activity.navbarAlpha, argb_r, argb_g, argb_b));
    }

    @Override
    public void onPullReleased(boolean overThreshold) {
        // Past the threshold, a logged-in user's data is synced and anyone else gets
        // the login prompt. The header animates back on every release.
        if (overThreshold) {
            if (AccountChecker.isLoggedIn(activity.getApplicationContext())) {
                SynService.startSyncIfNeeded(activity.getApplicationContext());
            } else {
                // Not logged in - show login prompt
                if (activity.pubNoticeItem == null) {
                    activity.pubNoticeItem = new LoginDialog(activity);
                    activity.pubNoticeItem.setConfirmCallback(new LoginPromptListener(this));
                    activity.pubNoticeItem.setCancelCallback(new SyncCancelListener(this));
                }
                activity.pubNoticeItem.setContentForType(0);
                activity.pubNoticeItem.show();
            }
        }
        // Animate offset back
        activity.resetHeaderOffset();
    }

    @Override
    public void onPullDistance(float offset) {
        // Stored before the header resizes, so the activity holds the current offset.
        activity.overscrollOffset = offset;
        activity.applyHeaderOffset(offset);
    }
}
