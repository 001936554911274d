package cn.ralvitor.ecalendar;

import cn.ralvitor.ecalendar.bean.UserProfile;
import cn.ralvitor.ecalendar.remind.LoadCallback;

class RemindResultListener implements LoadCallback {
    final MainCalendarFragment fragment;

    RemindResultListener(MainCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onResult(Object result) {
        // Posts to the fragment's handler. The result must be a UserProfile or the cast throws.
        this.fragment.handler.post(new InviteDialogRunnable(this, (UserProfile)result));
    }
}
