package cn.ralvitor.ecalendar.tools.wongtaisin;

import android.view.animation.Animation;

class RevealAnimationListener implements Animation.AnimationListener {

    final WongTaiSinView owner;

    RevealAnimationListener(WongTaiSinView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Switches the button to interpretation mode only once the reveal has finished.
        owner.handler.sendEmptyMessage(1004);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
