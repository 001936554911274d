package cn.ralvitor.ecalendar.tools.life;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.util.Random;

class DetailsKeyListener implements android.view.View.OnKeyListener {
	DetailsKeyListener(LifeDetailsActivity lifedetailsactivity) {
		activity = lifedetailsactivity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Backspace in an empty field drops the reply target and picks a random hint, so
		// commentHints must not be empty.
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN)
			if (TextUtils.isEmpty(activity.commentInput.getText().toString())) {
				activity.replyDraft = "";
				activity.commentInput
						.setHint(activity.commentHints[(new Random()).nextInt(activity.commentHints.length)]);
			}
		// Returning false lets the field still handle the key itself.
		return false;
	}

	final LifeDetailsActivity activity;
}
