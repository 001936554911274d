/*
 * Asks for the current gesture before changing or turning off the lock. onCreate reads "isReset"
 * once and sets the title to match. Each gesture is checked by the shared LockManager. A wrong one
 * stays marked and the screen stays open. A right one unlocks, then either starts the create
 * screen or deletes the password, and closes with RESULT_OK.
 */
package cn.ralvitor.ecalendar.tools.locked;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 验证手势密码。画对后：带 "isReset" 时接着设置新密码；否则关闭手势密码（删除密码），返回 RESULT_OK。
 */
public class UnlockGesturePasswordActivity extends EFragmentActivity implements View.OnClickListener,
		GesturePatternView.OnPatternListener {
	private TextView tipText;
	private GesturePatternView patternView;
	private Button backButton;
	private boolean isReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_password_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_gesture_root));
		isReset = getIntent().getBooleanExtra("isReset", false);
		((TextView) findViewById(R.id.tv_gesture_title)).setText(isReset ? "修改手势密码" : "关闭手势密码");
		tipText = (TextView) findViewById(R.id.tv_gesture_tip);
		tipText.setText("请绘制原手势密码");
		patternView = (GesturePatternView) findViewById(R.id.gpv_gesture_pattern);
		patternView.setOnPatternListener(this);
		backButton = (Button) findViewById(R.id.btn_gesture_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onPatternDetected(String pattern) {
		LockManager lockManager = ApplicationManager.getInstance().getLockedManager();
		// Unlike the lock view, the wrong pattern is not cleared on a timer.
		if (!lockManager.checkPassword(pattern)) {
			patternView.setWrong(true);
			tipText.setText("手势密码错误，请重试");
			return;
		}
		// Unlocking first keeps the rest of this run unlocked even once the password is deleted.
		lockManager.unlock();
		if (isReset) {
			// The new password is set on the create screen; this screen still reports RESULT_OK
			// and closes straight away.
			startActivity(new Intent(this, CreateGesturePasswordActivity.class));
		} else {
			lockManager.clearPassword();
		}
		setResult(RESULT_OK);
		close();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			setResult(RESULT_CANCELED);
			close();
		}
	}
}
