/*
 * Runs setup as two steps with one pattern view. The first drawing is saved in firstPattern, and a
 * matching second drawing saves it through LockManager and closes with RESULT_OK. A mismatch keeps
 * the first drawing and asks again. The redraw button goes back to step one, and back closes with
 * RESULT_CANCELED.
 */
package cn.ralvitor.ecalendar.tools.locked;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * 设置手势密码：画两次相同的手势（至少连 4 个点）后保存，返回 RESULT_OK。
 */
public class CreateGesturePasswordActivity extends EFragmentActivity implements View.OnClickListener,
		GesturePatternView.OnPatternListener {
	/**
	 * Each point is one digit in the pattern string, so string length equals the number of points.
	 */
	private static final int MIN_POINTS = 4;

	private TextView tipText;
	private GesturePatternView patternView;
	private Button backButton, redrawButton;
	/** 第一次画的手势，未画时为 null */
	private String firstPattern = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_password_activity);
		setTheme((ViewGroup) findViewById(R.id.ll_gesture_root));
		((TextView) findViewById(R.id.tv_gesture_title)).setText("设置手势密码");
		tipText = (TextView) findViewById(R.id.tv_gesture_tip);
		patternView = (GesturePatternView) findViewById(R.id.gpv_gesture_pattern);
		patternView.setOnPatternListener(this);
		backButton = (Button) findViewById(R.id.btn_gesture_back);
		backButton.setOnClickListener(this);
		redrawButton = (Button) findViewById(R.id.btn_gesture_redraw);
		redrawButton.setOnClickListener(this);
		// Starts in step one with the redraw button hidden.
		showFirstStep();
	}

	private void showFirstStep() {
		firstPattern = null;
		tipText.setText("请绘制手势密码，至少连接 4 个点");
		redrawButton.setVisibility(View.GONE);
		patternView.clearPattern();
	}

	@Override
	public void onPatternDetected(String pattern) {
		if (firstPattern == null) {
			// Example: a pattern of "012" has 3 points and is rejected. The drawing stays in the
			// wrong color until the next touch clears it.
			if (pattern.length() < MIN_POINTS) {
				patternView.setWrong(true);
				tipText.setText("至少连接 4 个点，请重新绘制");
				return;
			}
			firstPattern = pattern;
			tipText.setText("请再绘制一次");
			redrawButton.setVisibility(View.VISIBLE);
			// The first drawing is cleared so the second one starts on an empty grid.
			patternView.clearPattern();
		} else if (firstPattern.equals(pattern)) {
			LockManager lockManager = ApplicationManager.getInstance().getLockedManager();
			lockManager.savePassword(pattern);
			// 刚设的密码，本次运行不再要求解锁
			lockManager.unlock();
			setResult(RESULT_OK);
			close();
		} else {
			// firstPattern is kept, so only the second drawing has to be repeated. Redraw starts
			// over.
			patternView.setWrong(true);
			tipText.setText("与上次绘制的不一致，请再绘制一次");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			setResult(RESULT_CANCELED);
			close();
		} else if (v == redrawButton) {
			showFirstStep();
		}
	}
}
