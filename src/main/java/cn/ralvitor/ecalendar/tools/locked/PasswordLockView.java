/*
 * Fills its area with a white lock screen built from an inflated layout. Each finished gesture
 * goes to onPatternDetected, which checks it against the shared LockManager. A match unlocks the
 * manager and calls the listener. A miss marks the pattern wrong, shows the tip, and clears the
 * pattern after 800 ms. The forget link only starts account verification; whatever follows happens
 * in the host's result handling.
 */
package cn.ralvitor.ecalendar.tools.locked;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.sync.ReLoginActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 盖在内容上的手势密码锁：画对手势后解锁本次运行并通知监听；
 * “忘记手势密码”打开账号验证（请求码 10000），验证通过后由宿主解锁或清除密码。
 */
public class PasswordLockView extends LinearLayout implements GesturePatternView.OnPatternListener,
		View.OnClickListener {

	/** 标题下的提示 */
	public TextView tipText;
	private GesturePatternView patternView;
	private TextView forgetText;
	private OnUnlockListener unlockListener;

	public PasswordLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(0xFFFFFFFF);
		// A clickable view consumes touches, so taps do not fall through to the content
		// underneath.
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.password_lock_view, this, true);
		tipText = (TextView) findViewById(R.id.tv_lock_tip);
		patternView = (GesturePatternView) findViewById(R.id.gpv_lock_pattern);
		patternView.setOnPatternListener(this);
		forgetText = (TextView) findViewById(R.id.tv_lock_forget);
		forgetText.setOnClickListener(this);
	}

	/** 画对手势后调用 */
	public void setPwdRightCallBack(OnUnlockListener listener) {
		unlockListener = listener;
	}

	@Override
	public void onPatternDetected(String pattern) {
		LockManager lockManager = ApplicationManager.getInstance().getLockedManager();
		if (lockManager.checkPassword(pattern)) {
			// The pattern is cleared before unlocking, so the view is reset if the lock is shown
			// again.
			patternView.clearPattern();
			lockManager.unlock();
			if (unlockListener != null) {
				unlockListener.onUnlocked();
			}
		} else {
			patternView.setWrong(true);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText("手势密码错误，请重试");
			// The red wrong pattern stays for 800 ms so the user can see it, then clears for
			// another try.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					patternView.clearPattern();
				}
			}, 800);
		}
	}

	@Override
	public void onClick(View v) {
		// Needs an Activity context to start for a result, and the result reaches that activity
		// with request code 10000.
		if (v == forgetText && getContext() instanceof Activity) {
			((Activity) getContext()).startActivityForResult(new Intent(getContext(), ReLoginActivity.class), 10000);
		}
	}

	/**
	 * 手势密码核对通过。
	 */
	public interface OnUnlockListener {
		void onUnlocked();
	}
}
