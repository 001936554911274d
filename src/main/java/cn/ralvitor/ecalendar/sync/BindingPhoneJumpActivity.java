/*
 * Confirms leaving the phone binding flow. Back and "no" only close this screen, while "yes" also
 * finishes BindingPhoneSecondActivity and BindPhoneActivity through their static activeInstance
 * fields, so none of the binding screens stays open.
 */
package cn.ralvitor.ecalendar.sync;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

public class BindingPhoneJumpActivity extends EFragmentActivity implements OnClickListener {
	private Button backButton;
	private Button noButton;
	private Button yesButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_jump);
		initViews();
	}

	private void initViews() {
		setTheme((LinearLayout) findViewById(R.id.linearLayout_root));
		backButton = (Button) this.findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		noButton = (Button) this.findViewById(R.id.btn_bind_jump_no);
		noButton.setOnClickListener(this);
		yesButton = (Button) this.findViewById(R.id.btn_bind_jump_yes);
		yesButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == noButton) {
			close();
		} else if (v == yesButton) {
			close();
			// Each screen is finished only if it has set its static reference.
			if(BindingPhoneSecondActivity.activeInstance!= null){
				BindingPhoneSecondActivity.activeInstance.finish();
			}
			if(BindPhoneActivity.activeInstance!= null){
				BindPhoneActivity.activeInstance.finish();
			}
		}
	}
}
