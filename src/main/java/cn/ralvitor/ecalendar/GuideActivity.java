package cn.ralvitor.ecalendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.manager.AppUtils;
import cn.ralvitor.ecalendar.sync.PhoneFastLoginActivity;
import cn.ralvitor.ecalendar.sync.RegistAndLoginActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Guide screen offering WeChat, QQ and other logins or an immediate "use now" exit, with a
 * countdown label that starts at five seconds.
 */
public class GuideActivity extends EFragmentActivity implements View.OnClickListener {

	TextView countView;
	/**
	 * Seconds left on the label, so it first reads "(5S)".
	 */
	int countdown = 5;
	Handler timerHandler = new GuideCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_introduction);
		setThemeAttr((RelativeLayout) findViewById(R.id.relativeLayout_root));

		((LinearLayout) findViewById(R.id.ll_login_weixin)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_login_qq)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.ll_login_more)).setOnClickListener(this);

		RelativeLayout rl_usenow = (RelativeLayout) findViewById(R.id.rl_usenow);
		AppUtils.setCornerRadius(rl_usenow, AppUtils.dipToPx(this, 20.0f));
		rl_usenow.setOnClickListener(this);

		countView = (TextView) findViewById(R.id.tv_number);
		countView.setText("(" + countdown + "S)");

		// countdown tick every second
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_login_more:
			startActivity(new Intent(this, PhoneFastLoginActivity.class));
			// Finishing after the launch removes the guide from the back stack, so Back from the
			// login screen does not return here.
			finish();
			overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
			break;
		case R.id.ll_login_weixin:
			Intent intent = new Intent(this, RegistAndLoginActivity.class);
			// direct_type 0 marks the WeChat button and 1 the QQ button; both open the same
			// activity.
			intent.putExtra("direct_type", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_login_qq:
			Intent intent1 = new Intent(this, RegistAndLoginActivity.class);
			intent1.putExtra("direct_type", 1);
			startActivity(intent1);
			finish();
			break;
		case R.id.rl_usenow:
			finish();
			overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled only on ACTION_DOWN and consumed by returning true, giving the same fade
		// exit as "use now".
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.alpha_show, R.anim.alpha_gone);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean isUseGestureView() {
		return false;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending message 1 so no delayed tick arrives after the window is gone.
		timerHandler.removeMessages(1);
	}

}
