package cn.ralvitor.ecalendar.tools.notice;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final AddFestivalActivity activity;

    TabClickListener(AddFestivalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentType == 1) {
            if (activity.birthdayFragment != null) {
                activity.birthdayFragment.focusName();
            }
        } else if (activity.currentType == 2) {
            if (activity.memorialFragment != null) {
                activity.memorialFragment.focusTitle();
            }
        } else if (activity.currentType == 3) {
            if (activity.countdownFragment != null) {
                activity.countdownFragment.focusTitle();
            }
        }
    }
}
