package cn.ralvitor.ecalendar.tools.notebook;

import android.view.View;
import android.view.ViewGroup;

import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.tools.locked.PasswordLockView;

class GesturePasswordCallback implements PasswordLockView.OnUnlockListener {
    final NoteBookFragment fragment;

    GesturePasswordCallback(NoteBookFragment fragment){ this.fragment = fragment; }

    @Override
    public void onUnlocked() {
        // The flags are reset even when the view is detached. The list is restored and DateSpec(2)
        // is posted only when the view was attached.
        NoticeLoader.isShown = false;
        if (fragment.gesturePasswordView != null) {
            ViewGroup vg = (ViewGroup) fragment.gesturePasswordView.getParent();
            if(vg != null){
                fragment.setContentVisibility(View.VISIBLE);
                vg.removeView(fragment.gesturePasswordView);
                de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
            }
        }
        fragment.gesturePasswordShown = false;
    }
}
