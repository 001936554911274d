package cn.ralvitor.ecalendar;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Drives the staggered item animations: what 1 shows items upward from arg1, what 2 hides them
 * downward from arg1, one item every 50 ms.
 */
class AddMenuHandler extends Handler {

	final AddMenuView owner;

	AddMenuHandler(AddMenuView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			// 菜单项依次显示动画
			int num = msg.arg1;
			// Drops the fill-after state left by a previous hide or click animation before
			// replaying.
			owner.menuItems[num].clearAnimation();
			owner.menuItems[num].setVisibility(View.VISIBLE);
			if (num == owner.menuItems.length - 1) {
				// Only the last item reports the end of opening; with seven items it starts 300 ms
				// after the first.
				owner.showItemAnimations[num].setAnimationListener(owner.showEndListener);
			}
			owner.menuItems[num].startAnimation(owner.showItemAnimations[num]);
			if (num < owner.menuItems.length - 1) {
				Message msg1 = owner.handler.obtainMessage();
				msg1.what = 1;
				msg1.arg1 = num + 1;
				owner.handler.sendMessageDelayed(msg1, 50);
			}
			break;
		case 2:
			int num1 = msg.arg1;
			// 菜单项隐藏动画（倒序）
			owner.menuItems[num1].setVisibility(View.INVISIBLE);
			owner.menuItems[num1].startAnimation(owner.hideItemAnimations[num1]);
			if (num1 == 0) {
				// Index 0 hides last, so its end completes the closing.
				owner.hideItemAnimations[num1].setAnimationListener(owner.hideEndListener);
			}

			if (num1 > 0) {
				Message msg2 = owner.handler.obtainMessage();
				msg2.what = 2;
				msg2.arg1 = num1 - 1;
				owner.handler.sendMessageDelayed(msg2, 50);
			}
			break;
		default:
			break;
		}
	}
}
