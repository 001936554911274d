package cn.ralvitor.ecalendar.sign;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import cn.ralvitor.ecalendar.MainActivity;
import cn.ralvitor.ecalendar.common.EFragmentActivity;
import cn.ralvitor.ecalendar2.R;

public abstract class EWrapper extends EFragmentActivity {	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();        	
			return true;        	
	    }
		return super.onKeyDown(keyCode, event);
	}

	public void enableBackButton(boolean enable) {
		if (enable) {
			View backButton = findViewById(R.id.button_back);
			// Without a true argument the button keeps no click handler from this class.
			backButton.setOnClickListener(new DialogCloseClickListener(this));
		}
	}

	@Override
	protected void onClose() {
		super.onClose();
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			String url = uri.toString();
			if (url.startsWith("zhwnl://")) {
				Intent i = new Intent(EWrapper.this, MainActivity.class);
				startActivity(i);
			}
		}
	}
}
