package cn.ralvitor.ecalendar.tools.dream;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

public class DreamActivity extends EFragmentActivity {
	
	LinearLayout contentLayout;

	private Button backButton;

	DreamView dView;
	
	LinearLayout rLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_dream);
		
		rLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		
		setTheme(rLayout);

		dView = new DreamView(this);
		contentLayout.addView(dView.getView());

		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Every key event, back included, goes to the dream view. Its return value decides whether
		// the key is consumed, and super.onKeyDown is never called.
		return dView.handleKeyEvent(event);
	}
}
