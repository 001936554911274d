package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.ApplicationManager;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.model.DateSpec;
import cn.ralvitor.ecalendar.tools.locked.CreateGesturePasswordActivity;
import cn.ralvitor.ecalendar.tools.locked.UnlockGesturePasswordActivity;
import cn.ralvitor.ecalendar2.R;

public class NoteBookLockedActivity extends EFragmentActivity implements View.OnClickListener {
	private LinearLayout rootLayout;
	private LinearLayout lockSetLayout;
	private LinearLayout lockEditLayout;
	private TextView lockStatusText;
	private CheckBox lockCheckBox;
	/**按钮*/
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notebook_locked_activity);
		// This call looks up the views, so it must precede setTheme(rootLayout), or rootLayout
		// would still be null.
		initViews();
		setTheme(rootLayout);
		
	}
	
	/**
	 * 初始化界面控件及手势密码状态
	 */
	public void initViews() {
		rootLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		lockSetLayout = (LinearLayout) findViewById(R.id.ll_locked_set);
		lockEditLayout = (LinearLayout) findViewById(R.id.ll_locked_edit);
		lockSetLayout.setOnClickListener(this);
		lockEditLayout.setOnClickListener(this);
		lockStatusText = (TextView) findViewById(R.id.textView3);
		lockCheckBox = (CheckBox) findViewById(R.id.checkBox_locked);
		if(ApplicationManager.getInstance().getLockedManager().isEnabled()){
			lockEditLayout.setVisibility(View.VISIBLE);
			lockStatusText.setText("关闭手势密码");
			lockCheckBox.setChecked(true);
		}else{
			lockEditLayout.setVisibility(View.GONE);
			lockStatusText.setText("开启手势密码");
			lockCheckBox.setChecked(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key reports RESULT_OK to the caller before closing.
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_locked_set:
			// Enabling clears the lock manager and creates a pattern (request 3). Disabling first
			// requires unlocking (request 2).
			if(!ApplicationManager.getInstance().getLockedManager().isEnabled()){
				ApplicationManager.getInstance().getLockedManager().reset();
				startActivityForResult(new Intent(this, CreateGesturePasswordActivity.class), 3);
			}else{
				startActivityForResult(new Intent(this, UnlockGesturePasswordActivity.class), 2);
			}
			break;
		case R.id.ll_locked_edit:
			// Editing opens the unlock screen with "isReset" set, and only while the lock is
			// enabled.
			if(ApplicationManager.getInstance().getLockedManager().isEnabled()){
				Intent intent = new Intent(this, UnlockGesturePasswordActivity.class);
				intent.putExtra("isReset", true);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UI and GestureLockState change only on RESULT_OK, and only for request codes 2 and 3
		// sent from onClick.
		if(resultCode == RESULT_OK){
			if(requestCode == 2){
				lockEditLayout.setVisibility(View.GONE);
				lockCheckBox.setChecked(false);
				lockStatusText.setText("开启手势密码");
				GestureLockState.isLockEnabled = false;
				de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
			}else if(requestCode == 3){
				lockEditLayout.setVisibility(View.VISIBLE);
				lockStatusText.setText("关闭手势密码");
				lockCheckBox.setChecked(true);
				GestureLockState.isLockEnabled = true;
				de.greenrobot.event.EventBus.getDefault().post(new DateSpec(2));
			}
		}
	}
}
