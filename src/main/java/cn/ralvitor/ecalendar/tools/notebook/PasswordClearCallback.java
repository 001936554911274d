package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;
import cn.ralvitor.ecalendar.model.DateSpec;

/**
 * Removes the clear-password overlay once it reports cleared, restores the list and posts
 * DateSpec(2). Nothing happens if the overlay is already gone.
 */
class PasswordClearCallback implements PasswordLockView.OnUnlockListener {
    final NoteBookFragment fragment;

    PasswordClearCallback(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onUnlocked() {
        if (fragment.passwordView != null) {
            NoticeLoader.isShown = false;
            ViewGroup vg = (ViewGroup) fragment.passwordView.getParent();
            fragment.setContentVisibility(View.VISIBLE);
            vg.removeView(fragment.passwordView);
            fragment.passwordView = null;
            fragment.passwordShown = false;

            de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
        }
    }
}
