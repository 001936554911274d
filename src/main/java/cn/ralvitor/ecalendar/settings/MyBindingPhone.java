package cn.ralvitor.ecalendar.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar.sync.BindPhoneActivity;
import cn.ralvitor.ecalendar2.R;

/**
 * Shows the bound number passed in the "phone" extra. Change opens BindPhoneActivity with
 * fromChange set.
 */
public class MyBindingPhone extends EFragmentActivity implements View.OnClickListener{
	private Button backButton;
	private Button changePhoneButton;

	private String phoneNumber;

	private Handler handler = new BindingPhoneHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_binding_phone);

		// getExtras gives null when the intent carries no extras, so callers must pass "phone".
		Bundle bundle = getIntent().getExtras();
		phoneNumber = bundle.getString("phone");

		// phoneNumber must be read before this call, which puts it into the text view.
		initViews();
	}

	private void initViews() {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_root);
		setTheme(rootView);
		
		TextView numTextView = (TextView) findViewById(R.id.textView_phone_number);
		numTextView.setText(phoneNumber);
		backButton = (Button) findViewById(R.id.btn_back);
		changePhoneButton = (Button) findViewById(R.id.btn_change_phone);
		changePhoneButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if(v == backButton){
			this.finish();
		}else if(v == changePhoneButton){
			Intent intent = new Intent(this, BindPhoneActivity.class);
			intent.putExtra("fromChange", true);
			// This screen stays open underneath the bind screen.
			startActivity(intent);
		}
	}

}
